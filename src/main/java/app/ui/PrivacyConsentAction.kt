/*
 * Wraps an optional callback. Mode 0 first saves privacydialog = "1" to the "base" preferences
 * with a blocking commit and then calls the callback. Mode 1 calls it directly, and other modes
 * call it only when it is non-null.
 */
package app.ui

import android.content.Context
import app.info.AppContextHolder

class PrivacyConsentAction(private val callback: (() -> Unit)?, private val mode: Int) : (() -> Unit) {

    override fun invoke() {
        when (mode) {
            0 -> {
                val prefs = AppContextHolder.context.getSharedPreferences("base", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putString("privacydialog", "1")
                editor.commit()
                // Modes 0 and 1 need a non-null callback; in mode 0, !! throws only after the
                // preference has already been saved.
                callback!!.invoke()
            }
            1 -> {
                callback!!.invoke()
            }
            else -> {
                callback?.invoke()
            }
        }
    }
}
