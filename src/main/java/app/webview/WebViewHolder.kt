package app.webview

import android.os.Handler
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ButtonClickListener
import app.core.AppHelper as AppUtils
import kotlin.jvm.internal.Ref

/**
 * Ties a WebView to a container layout and a button. load records the URL, blanks the view,
 * enables cookies, JavaScript and DOM storage, and schedules a LoadTimeoutCallback after
 * SleepAction's pause. It then installs a PageClient holding two VisibilityAction callbacks that
 * switch between the web view and the container, and wires the button to ButtonClickListener.
 */
class WebViewHolder(
    val webView: WebView,
    container: LinearLayout,
    button: TextView
) {
    var loaded = false
    /**
     * Stored as a plain View; load casts it back to LinearLayout for the visibility toggles.
     */
    val container: View = container
    val button: View = button
    var currentUrl = ""

    fun load(url: String) {
        currentUrl = url
        // Blanking first stops a previous page from staying visible while the new load is set up.
        webView.loadUrl("about:blank")

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        val settings = webView.settings

        settings.javaScriptEnabled = true
        settings.userAgentString = "Mozilla/5.0 (Linux; Android 10; Pixel 3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.71 Mobile Safari/537.36"
        settings.domStorageEnabled = true

        // Pairs the 500 ms SleepAction with a Handler whose callback is a LoadTimeoutCallback for
        // this holder and url.
        AppUtils.runInBackground(SleepAction, Handler(LoadTimeoutCallback(this, url)))

        // both actions share the same layout reference
        val layoutRef = Ref.ObjectRef<LinearLayout>()
        layoutRef.element = container as LinearLayout

        val showWebView = VisibilityAction(this, layoutRef, 0)

        val showLayout = VisibilityAction(this, layoutRef, 1)

        // Positional order: showLayout (mode 1) comes before showWebView (mode 0), and swapping
        // them would swap which view each callback reveals.
        webView.webViewClient = PageClient(this, showLayout, showWebView)
        button.setOnClickListener(ButtonClickListener(4, this))
    }
}
