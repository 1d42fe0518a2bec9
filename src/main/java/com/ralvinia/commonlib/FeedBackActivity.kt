/*
 * Disables submit on the first tap so that only one upload runs per screen. The job starts at once
 * on AppHelper's pool, since runDelayed adds no delay.
 */
package com.ralvinia.commonlib

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.monitor.AppUtils
import app.ui.FeedbackHandler
import app.ui.FeedbackSubmitCallback
import com.ralvinia.recorder.R

/** The feedback form: submit sends the text in the background; FeedbackHandler takes the answer. */
class FeedBackActivity : AppCompatActivity() {
    val context: Context get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<Button>(R.id.btn_submit).setOnClickListener { button ->
            button.isEnabled = false
            val submit = FeedbackSubmitCallback(this)
            // The Handler is created on the main thread, so FeedbackHandler kind 1 receives the
            // job's TaskResult there.
            AppUtils.runDelayed(submit, Handler(FeedbackHandler(1, submit)))
        }
    }
}
