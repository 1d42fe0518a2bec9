/*
 * Tracks one load at a time with the failed flag. onPageStarted clears it, and an error sets it
 * and shows the error layout. onPageFinished, which also fires after an error, reports success
 * only when no error arrived.
 */
package app.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import app.info.ResultHolder

/** Shows the page once it has loaded (onLoaded), or the error layout when it failed (onError). */
class PageClient(
    private val holder: WebViewHolder,
    private val onError: (Any?) -> Unit,
    private val onLoaded: (Any?) -> Unit
) : WebViewClient() {
    private var failed = false

    override fun onPageStarted(view: WebView, url: String, favicon: android.graphics.Bitmap?) {
        failed = false
    }

    /** The main frame failed to load. */
    @Deprecated("The framework still calls it for main-frame errors")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        failed = true
        onError(ResultHolder())
    }

    override fun onPageFinished(view: WebView, url: String) {
        // Finishes for any other URL are ignored: only the holder's current URL counts.
        if (url == holder.currentUrl && !failed) {
            holder.loaded = true
            onLoaded(ResultHolder())
        }
    }
}
