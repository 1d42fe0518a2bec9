package app.recorder.handlers

import app.core.AppHelper
import functions.Callback
import kotlin.jvm.internal.Lambda

/** Hands its Json on to callback: kind 0 on the main thread (for camera threads), other kinds at once. */
class DelegatingCallback(val callback: Callback, val kind: Int) : Lambda<Any>(1), Callback {
    override fun invoke(o: Any?): Any {
        if (kind == 0) {
            AppHelper.getHandler().post { callback.invoke(o) }
        } else {
            callback.invoke(o)
        }
        return Unit
    }
}
