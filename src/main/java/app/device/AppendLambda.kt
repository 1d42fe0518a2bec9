/*
 * Adapts a captured Ref.ObjectRef into a one-argument callback, where mode decides what is done
 * with the value passed in.
 */
package app.device

import app.info.ResultHolder
import kotlin.jvm.internal.Ref

class AppendLambda(private val mode: Int, private val ref: Ref.ObjectRef<*>) : ((Any?) -> Unit) {

    fun append2(p0: String) {
        (ref.element as StringBuilder).append(p0)
    }

    /**
     * Any mode other than 2 needs ref.element to be a StringBuilder and the argument a String, or
     * the casts throw ClassCastException.
     */
    override fun invoke(result: Any?) {
        when (mode) {
            // copies the captured holder's value into the given one
            2 -> (result as ResultHolder).value = (ref.element as ResultHolder).value
            else -> append2(result as String)
        }
    }
}
