/*
 * Runs the given action when tapped and styles the span according to kind.
 */
package app.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A tappable span running action; kind 1 marks a link (blue, underlined), kind 0 plain text. */
class ActionSpan(private val action: () -> Unit, private val kind: Int) : ClickableSpan() {
    override fun onClick(widget: View) = action()

    /**
     * super is not called, so kind 0 keeps the text's own color with no underline instead of the
     * default link style.
     */
    override fun updateDrawState(ds: TextPaint) {
        if (kind == 1) {
            ds.color = 0xFF1E88E5.toInt()
            ds.isUnderlineText = true
        }
    }
}
