package app.task

import app.info.ResultHolder

/** What a background job fills in before it is handed to its Handler. */
class TaskResult : ResultHolder()
