/*
 * Keeps the Context given at construction and returns it unchanged.
 */
package app.support

import android.content.Context

class ContextHolder(private val context: Context) {
    fun getContext(): Context = context
}
