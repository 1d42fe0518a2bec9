/*
 * Turns the elapsed seconds into the R.string.recording text.
 */
package app.recorder.handlers

import app.support.Json
import com.ralvinia.recorder.R
import com.ralvinia.recorder.activity.MainActivity
import kotlin.jvm.internal.Lambda

/** Shows the running segment's elapsed time, {"elapsed": seconds}, as the primary text. */
class MainStateAction(val activity: MainActivity, val kind: Int) : Lambda<Any>(1), (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        val elapsed = (o as Json).getInt("elapsed")
        // 125 seconds gives "02:05". Minutes are not capped at 59, so 3725 gives "62:05", and a
        // missing key reads as 0, giving "00:00".
        activity.binding.primaryText.text = activity.getString(R.string.recording, "%02d:%02d".format(elapsed / 60, elapsed % 60))
        return Unit
    }
}
