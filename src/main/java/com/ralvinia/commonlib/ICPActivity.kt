/*
 * Reads the extra once, in onCreate. Without it, getStringExtra returns null and the text view
 * shows nothing.
 */
package com.ralvinia.commonlib

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralvinia.recorder.R

/** Shows the ICP number of the "icpnum" extra. */
class ICPActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icp)
        findViewById<TextView>(R.id.tv_icp).text = intent.getStringExtra("icpnum")
    }
}
