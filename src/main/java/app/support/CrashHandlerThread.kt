/*
 * Runs after a crash: it stores a description of the throwable, then kills the process, scheduling
 * MainActivity to relaunch one second later only when the previous recorded crash was at least
 * five minutes ago.
 */
package app.support

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Process
import app.core.AppHelper
import com.ralvinia.recorder.activity.MainActivity
import java.util.Date

class CrashHandlerThread(
    val crashCause: Throwable,
    val context: ContextHolder
) : Thread() {
    override fun run() {
        val now = Date().time
        val lastCrash = try {
            java.lang.Long.parseLong(SettingsLogger.appHelper.getKv("lastcrash"))
        } catch (e: Exception) {
            // A missing or non-numeric stored time counts as 0, so the restart is scheduled.
            0L
        }
        SettingsLogger.appHelper.putKv(Int.MAX_VALUE, "lastcrashlog", AppHelper.appHelper.describeThrowable(crashCause))
        // restart the app unless it already crashed within the last five minutes
        if (now - lastCrash < 5 * 60 * 1000
        ) {
            // With the last crash two minutes ago, 120000 is below 300000, so no restart is
            // scheduled.
            Process.killProcess(Process.myPid())
        } else {
            SettingsLogger.appHelper.putKv(Int.MAX_VALUE, "lastcrash", Date().time.toString())
            val intent = Intent(
                context.getContext(), MainActivity::class.java
            )
            // The indexed assignment below calls AlarmManager.set with RTC, the trigger time and
            // this intent.
            val restartIntent = PendingIntent.getActivity(
                context.getContext(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            (context.getContext().getSystemService(
                Context.ALARM_SERVICE
            ) as AlarmManager)[AlarmManager.RTC, System.currentTimeMillis() + 1000] =
                restartIntent
            Process.killProcess(Process.myPid())
        }
    }

}
