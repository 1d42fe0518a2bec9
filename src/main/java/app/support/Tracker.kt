/*
 * Exposes the Analytics singleton as a static field for Java callers.
 */
package app.support

object Tracker {
    @JvmField
    val analytics: Analytics = Analytics
}
