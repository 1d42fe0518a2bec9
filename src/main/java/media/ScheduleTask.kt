package media

import app.core.AppHelper
import app.info.ResultHolder
import app.support.Json
import com.ralvinia.recorder.R
import functions.Callback
import java.util.Date

/**
 * The loop schedule, run as a background job: while a segment records it reports the elapsed
 * seconds, after lengthMinutes it ends the segment, and after the saved sleep it starts the next.
 */
class ScheduleTask : (ResultHolder) -> Unit {
    /** Start of the running segment in epoch seconds; -1 when idle. */
    @Volatile @JvmField var startTime = -1L
    @JvmField var lengthMinutes = 0
    @JvmField var stateAction: Callback? = null
    @JvmField var primaryHandler: Callback? = null
    @JvmField var secondaryHandler: Callback? = null

    // The segments (by startTime) already ended and restarted, so each is posted once.
    private var ended = -1L
    private var restarted = -1L

    override fun invoke(result: ResultHolder) {
        while (true) {
            tick(Date().time / 1000)
            Thread.sleep(1000)
        }
    }

    fun tick(now: Long) {
        val start = startTime
        if (start < 0) return
        val elapsed = now - start
        val length = lengthMinutes * 60L
        if (elapsed < length) return post(stateAction, Json().put(elapsed, "elapsed"))
        if (ended != start) {
            ended = start
            post(primaryHandler, Json())
        }
        if (restarted != start && elapsed >= length + sleepSeconds()) {
            restarted = start
            post(secondaryHandler, Json())
        }
    }

    private fun sleepSeconds(): Int =
        AppHelper.getJson(AppHelper.loadJsonList(R.array.sleep_list)[0], "setting_sleep").getInt("seconds")

    private fun post(callback: Callback?, json: Json) {
        if (callback != null) AppHelper.getHandler().post { callback.invoke(json) }
    }
}
