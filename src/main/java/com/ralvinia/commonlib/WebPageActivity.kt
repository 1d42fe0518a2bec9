/*
 * Builds a WebViewHolder over the layout's web view, error layout and retry text, then loads the
 * url extra, or about:blank when there is none.
 */
package com.ralvinia.commonlib

import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.webview.WebViewHolder
import com.ralvinia.recorder.R

/** A web page screen: shows the "url" extra through WebViewHolder. */
class WebPageActivity : AppCompatActivity() {
    /**
     * Set in onCreate, so reading it earlier throws.
     */
    lateinit var holder: WebViewHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        holder = WebViewHolder(findViewById<WebView>(R.id.web_view), findViewById<LinearLayout>(R.id.ll_error), findViewById<TextView>(R.id.tv_retry))
        holder.load(intent.getStringExtra("url") ?: "about:blank")
    }
}
