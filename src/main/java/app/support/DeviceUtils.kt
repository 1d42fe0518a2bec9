/*
 * AppHelper.requestPermission stores both callbacks under the request code, replacing any earlier
 * pair with that code.
 */
package app.support

import app.core.AppHelper

/** The helper under its older names, and the permission callbacks by request code. */
object DeviceUtils {
    @JvmField
    val helper: AppHelper = AppHelper

    @JvmField
    val grantedCallbacks = HashMap<Int, (Any?) -> Any>()

    @JvmField
    val deniedCallbacks = HashMap<Int, (Any?) -> Any>()
}
