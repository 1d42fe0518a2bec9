/*
 * Any kind other than 4 ignores the tap. For kind 4, target must be a WebViewHolder, or the cast
 * throws.
 */
package app.ui

import android.view.View
import app.webview.WebViewHolder

/** A button's tap by kind; kind 4 loads the page of a WebViewHolder again. */
class ButtonClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 4) {
            val holder = target as WebViewHolder
            holder.load(holder.currentUrl)
        }
    }
}
