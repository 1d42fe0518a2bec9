/*
 * Accepts one argument, casts it to Json and returns Unit, so a null or non-Json argument throws.
 */
package app.support

import kotlin.jvm.internal.Lambda

class JsonNoOpAction(val kind: Int) : Lambda<Any>(1), (Any?) -> Any {
    companion object {
        val zeroInstance: JsonNoOpAction = JsonNoOpAction(0)
        val oneInstance: JsonNoOpAction = JsonNoOpAction(1)
    }

    override fun invoke(o: Any?): Any {
        o as Json
        return Unit
    }
}
