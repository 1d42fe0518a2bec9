/*
 * Provides two ResultHolder callbacks that ignore their argument and block the calling thread for
 * 500 ms or 3000 ms. Interruption is caught and dropped, and LambdaHolder wraps each block as a
 * function class.
 */
package app.ui

import app.info.ResultHolder

object DelayLambda {

    val SHORT_DELAY: (ResultHolder) -> Unit = LambdaHolder {
        try {
            Thread.sleep(500)
        } catch (e: Exception) {}
    }

    val LONG_DELAY: (ResultHolder) -> Unit = LambdaHolder {
        try {
            Thread.sleep(3000)
        } catch (e: Exception) {}
    }

    internal class LambdaHolder(private val block: (ResultHolder) -> Unit) : (ResultHolder) -> Unit {
        override fun invoke(p1: ResultHolder) { block(p1) }
    }
}
