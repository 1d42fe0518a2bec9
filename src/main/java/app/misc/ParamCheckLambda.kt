/*
 * Holds two no-op DeviceItem callbacks that are separate objects, so FIRST and SECOND are never
 * the same reference.
 */
package app.misc

import app.device.DeviceItem

object ParamCheckLambda {

    val FIRST: (DeviceItem) -> Unit = object : ((DeviceItem) -> Unit) {
        override fun invoke(it: DeviceItem) {}
    }

    val SECOND: (DeviceItem) -> Unit = object : ((DeviceItem) -> Unit) {
        override fun invoke(it: DeviceItem) {}
    }
}
