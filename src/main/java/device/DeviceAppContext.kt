/*
 * Keeps the running Application in one shared field, null until something assigns it.
 */
package device

import android.app.Application

object DeviceAppContext {
    @JvmField
    var application: Application? = null
}
