/*
 * Handler callback for a feedback form, where id picks the job. Id 1 reads the upload result: on
 * failure it shows a toast and re-enables submit; on success it opens the success screen and
 * schedules, after SHORT_DELAY, an id-0 handler wrapping itself. That id-0 handler clears the text
 * field and re-enables submit. Any other id clicks the back button of a FeedBackSuccessActivity
 * target.
 */
package app.ui

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import app.info.ResultHolder
import app.monitor.AppUtils
import com.ralvinia.commonlib.FeedBackSuccessActivity
import com.ralvinia.recorder.R

class FeedbackHandler(private val id: Int, private val target: Any) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (id) {
            1 -> {
                val json: ResultHolder = msg.obj as ResultHolder
                val submit = target as FeedbackSubmitCallback
                // Any result other than 1 counts as a failure and consumes the message by
                // returning true.
                if (json.getInt("result") != 1) {
                    val h: String = submit.activity.resources.getString(R.string.info_upload_fail)
                    Toast.makeText(submit.activity.context, h, Toast.LENGTH_LONG).show()
                    submit.activity.findViewById<Button>(R.id.btn_submit).isEnabled = true
                    return true
                } else {
                    // A throwaway FeedBackSuccessActivity instance is built only to read its class
                    // for the Intent.
                    val successIntent = Intent(submit.activity, FeedBackSuccessActivity()::class.java)
                    submit.activity.startActivity(successIntent)
                    // resets the form after a short delay
                    AppUtils.runDelayed(DelayLambda.SHORT_DELAY, Handler(FeedbackHandler(0, this)))
                    return false
                }
            }
            0 -> {
                // The id-0 handler's target is the id-1 FeedbackHandler, so the submit callback is
                // reached through that handler's own target.
                val submit = (target as FeedbackHandler).target as FeedbackSubmitCallback
                submit.activity.findViewById<EditText>(R.id.et_content).text.clear()
                submit.activity.findViewById<Button>(R.id.btn_submit).isEnabled = true
                return false
            }
            else -> {
                return (target as FeedBackSuccessActivity).findViewById<ImageButton>(R.id.ib_back).callOnClick()
            }
        }
    }

}
