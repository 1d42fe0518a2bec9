package app.support

object AnalyticsHolder {
    @JvmField
    val analytics: Analytics = Analytics

    fun track(type: EventType, name: String) = Analytics.track(type, name)

    fun flush() = Analytics.flush()
}
