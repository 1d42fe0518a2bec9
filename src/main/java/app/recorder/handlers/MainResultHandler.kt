/*
 * Decides on the record button's tag, "1" while recording, which RecordStateHandler sets. Any kind
 * other than 1 or 2 only refreshes the texts.
 */
package app.recorder.handlers

import androidx.lifecycle.Lifecycle
import app.core.AppHelper
import com.ralvinia.recorder.R
import com.ralvinia.recorder.activity.MainActivity
import kotlin.jvm.internal.Lambda

/**
 * Kinds 0 and 3 show the state after the camera session answered or the screen resumed; kind 1
 * ends the running segment and kind 2 starts the next one while the screen is resumed, for the
 * loop schedule.
 */
class MainResultHandler(val activity: MainActivity, val kind: Int) : Lambda<Any>(1), (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        val button = activity.binding.recordButton
        val recording = "1" == button.tag
        when (kind) {
            // Only a running segment is stopped, so kind 1 while idle does nothing.
            1 -> if (recording) activity.toggleRecording(button, true, false)
            // Starting needs the screen at least RESUMED, so a schedule tick while the app is in
            // the background starts nothing.
            2 -> if (!recording && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) activity.toggleRecording(button, false, false)
            else -> {
                if (!recording) activity.binding.primaryText.setText(R.string.idle)
                // Looks up the saved resolution's id in the list. An unknown id finds an empty
                // record, so the secondary text becomes empty.
                activity.binding.secondaryText.text =
                    AppHelper.findById(AppHelper.getResolutions(), AppHelper.getCurrentResolution().getString("id")).getString("title")
            }
        }
        return Unit
    }
}
