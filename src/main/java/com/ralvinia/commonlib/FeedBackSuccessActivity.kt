/*
 * Starts the DelayLambda.LONG_DELAY job on AppHelper's pool. When that job ends, FeedbackHandler
 * kind 2, built with this activity, runs on the main thread.
 */
package com.ralvinia.commonlib

import android.os.Bundle
import android.os.Handler
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import app.monitor.AppUtils
import app.ui.DelayLambda
import app.ui.FeedbackHandler
import com.ralvinia.recorder.R

/** The success page; it closes itself after the long delay, or when back is tapped. */
class FeedBackSuccessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_success)
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener { finish() }
        AppUtils.runDelayed(DelayLambda.LONG_DELAY, Handler(FeedbackHandler(2, this)))
    }
}
