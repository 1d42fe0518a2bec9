/*
 * Singleton DeviceItem callback whose invoke ignores its argument and does nothing.
 */
package app.device

object ItemCheckLambda : ((DeviceItem) -> Unit) {
    override fun invoke(p1: DeviceItem) {
    }
}
