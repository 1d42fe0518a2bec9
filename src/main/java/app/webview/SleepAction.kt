/*
 * Blocks the calling thread for 500 milliseconds and ignores its ResultHolder argument.
 */
package app.webview

import app.info.ResultHolder

object SleepAction : (ResultHolder) -> Unit {
    override fun invoke(param: ResultHolder) {
        try {
            Thread.sleep(500)
        } catch (e: Exception) {
            // an interrupted wait is ignored
        }
    }
}
