/*
 * Holds the process-wide context. Reading context before it is set throws, while ct returns null
 * instead.
 */
package app.info

import android.content.Context

/** The application context, set first thing by MainApplication.onCreate. */
object AppContextHolder {
    lateinit var context: Context

    val ct: Context? get() = if (::context.isInitialized) context else null
}
