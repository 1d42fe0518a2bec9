/*
 * Forwards tracking and flushing to Analytics unchanged.
 */
package app.support

object AnalyticsHolder {
    fun track(type: EventType, name: String) = Analytics.track(type, name)

    fun flush() = Analytics.flush()
}
