/*
 * Kind 0 posts the callback through AppHelper.getHandler onto the main looper. invoke returns Unit
 * at once, so for kind 0 the callback runs later and its result is not passed back.
 */
package app.recorder.handlers

import app.core.AppHelper
import kotlin.jvm.internal.Lambda

/** Hands its Json on to callback: kind 0 on the main thread (for camera threads), other kinds at once. */
class DelegatingCallback(val callback: (Any?) -> Any, val kind: Int) : Lambda<Any>(1), (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        if (kind == 0) {
            AppHelper.getHandler().post { callback.invoke(o) }
        } else {
            callback.invoke(o)
        }
        return Unit
    }
}
