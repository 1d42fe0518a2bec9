/*
 * Keeps the button's tag, background and primary text in step. The tag "1" or "0" is what
 * MainResultHandler reads to decide whether a segment is running.
 */
package app.recorder.handlers

import android.view.View
import com.ralvinia.recorder.R
import com.ralvinia.recorder.activity.MainActivity
import kotlin.jvm.internal.Lambda

/**
 * Shows the record button's state: kind 1 after a start, kind 0 after a stop. A stop with reset
 * (the user's) also ends the loop schedule; a stop without it leaves the schedule to start the
 * next segment.
 */
class RecordStateHandler(val view: View, val reset: Boolean, val activity: MainActivity, val kind: Int) :
    Lambda<Any>(1), (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        if (kind == 1) {
            view.tag = "1"
            view.setBackgroundResource(R.drawable.record_active)
            activity.binding.primaryText.text = activity.getString(R.string.recording, "00:00")
        } else {
            view.tag = "0"
            view.setBackgroundResource(R.drawable.record_idle)
            activity.binding.primaryText.setText(R.string.idle)
            // Setting startTime to -1 marks the schedule as ended. When schedule is null, nothing
            // is set.
            if (reset) activity.schedule?.startTime = -1L
        }
        return Unit
    }
}
