/*
 * Handling any message loads url in the holder's WebView. Returning true means the Handler's own
 * handleMessage is not called.
 */
package app.webview

import android.os.Handler
import android.os.Message

/** After the delay, loads the page of holder. */
class LoadTimeoutCallback(private val holder: WebViewHolder, private val url: String) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        holder.webView.loadUrl(url)
        return true
    }
}
