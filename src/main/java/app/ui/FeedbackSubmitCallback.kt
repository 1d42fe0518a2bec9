/*
 * A job for AppHelper.runInBackground that posts the form's text to /feedback.
 */
package app.ui

import android.widget.EditText
import app.core.AppHelper
import app.info.ResultHolder
import com.ralvinia.commonlib.FeedBackActivity
import com.ralvinia.recorder.R
import org.json.JSONObject

/** The upload job of the feedback form: sends the text and puts the server's "result" (0 on failure). */
class FeedbackSubmitCallback(val activity: FeedBackActivity) : (ResultHolder) -> Unit {
    /**
     * The text is read when the callback is built, on the main thread, so invoke can run on a pool
     * thread without touching views.
     */
    private val content = activity.findViewById<EditText>(R.id.et_content).text.toString()

    override fun invoke(result: ResultHolder) {
        val answer = try {
            JSONObject(AppHelper.request("/feedback", JSONObject().put("content", content).toString())).optInt("result")
        } catch (e: Exception) {
            // Network errors, timeouts, error statuses and answers that are not JSON all give 0. A
            // JSON answer without "result" also gives 0, through optInt.
            0
        }
        result.put(answer, "result")
    }
}
