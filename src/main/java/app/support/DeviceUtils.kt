package app.support

import app.core.AppHelper
import functions.Callback

/** The helper under its older names, and the permission callbacks by request code. */
object DeviceUtils {
    @JvmField
    val helper: AppHelper = AppHelper

    @JvmField
    val grantedCallbacks = HashMap<Int, Callback>()

    @JvmField
    val deniedCallbacks = HashMap<Int, Callback>()
}
