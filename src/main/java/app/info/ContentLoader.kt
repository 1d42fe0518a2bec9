/*
 * Builds a ResultHolder from fileName joined with content, decoded through AppHelper when encoded
 * is set, and hands it to callback once load ends, including after a caught exception.
 */
package app.info

import app.core.AppHelper as Log2
import app.core.AppHelper as AppUtils
import java.io.FileNotFoundException
import java.nio.charset.Charset

class ContentLoader(
    private val encoded: Boolean,
    private val fileName: String,
    private val content: String,
    private val showError: Boolean,
    private val callback: (ResultHolder) -> Unit
) {
    fun load() {
        // Starts as an empty holder so the callback still gets a value when either branch throws
        // before assignment.
        var result = ResultHolder()
        try {
            result = if (this.encoded) {
                ResultHolder(fileName + AppUtils.decode(content))
            } else {
                val tempBytes = this.content.toByteArray(Charset.forName("utf-8"))
                ResultHolder(fileName + String(tempBytes, Charset.forName("utf-8")))
            }

        } catch (fe: FileNotFoundException) {
            if (showError) {
                // Key 1 is filled only when showError is set; otherwise the empty holder goes to
                // the callback unchanged.
                result.put(1, "error")
            }
        } catch (e: Exception) {
            Log2.logError(e)
        }
        callback(result)
    }
}
