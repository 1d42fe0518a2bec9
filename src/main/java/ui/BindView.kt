/*
 * Searches only target's own declared methods, and a missing method makes the call a silent no-op.
 */
package ui

import android.view.View
import app.support.Json

/** Runs target's method name(View, Json) with view and its record (view.tag), when target has one. */
fun bindView(target: Any, view: View, name: String) {
    val method = try {
        target.javaClass.getDeclaredMethod(name, View::class.java, Json::class.java)
    } catch (e: NoSuchMethodException) {
        return
    }
    // This lets private methods run.
    method.isAccessible = true
    method.invoke(target, view, view.tag)
}
