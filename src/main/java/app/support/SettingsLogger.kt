/*
 * Both fields point at the same AppHelper object. getJsonValueOr and log forward to getJson and
 * postLog, which read and write kv entries that never expire.
 */
package app.support

import app.core.AppHelper

/** The helper's settings store under its older names. */
object SettingsLogger {
    @JvmField
    val settings: AppHelper = AppHelper

    @JvmField
    val appHelper: AppHelper = AppHelper

    fun getJsonValueOr(defaultValue: Json, key: String): Json = AppHelper.getJson(defaultValue, key)

    fun log(key: String, value: Json) = AppHelper.postLog(key, value)
}
