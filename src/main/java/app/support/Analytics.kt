/*
 * Writes each event or log line as a row stamped by AppHelper.formatTime, in the sortable text
 * form that time comparisons in SQL rely on.
 */
package app.support

import app.core.AppHelper
import data.SqlDatabase
import submit.SubmitTask
import support.LogLevel
import tasks.Launcher

/** Event tracking and logging, stored in the app's database until the submitters send them. */
object Analytics {
    @JvmStatic
    fun track(type: EventType, name: String) {
        // Values are passed as bound parameters, so names containing quotes are stored unchanged.
        SqlDatabase.execute("insert into events (type,name,addtime) values(?,?,?)", arrayOf(type.name, name, AppHelper.formatTime()))
    }

    @JvmStatic
    fun log(level: LogLevel, text: String) {
        SqlDatabase.execute("insert into logs (level,content,addtime) values(?,?,?)", arrayOf(level.name, text, AppHelper.formatTime()))
    }

    /** Sends what is stored now, through the registered submitters. */
    @JvmStatic
    fun flush() = Launcher.runNow(SubmitTask(null))
}
