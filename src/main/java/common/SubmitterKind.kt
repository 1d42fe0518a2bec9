package common

/** What a submitter sends, and the table it is stored in. */
enum class SubmitterKind(val table: String) { logger("logs"), statistics("events") }
