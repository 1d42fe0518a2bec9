/*
 * Adapts a callback into a one-argument function taking Json: kind 0 calls registerSubmitters on
 * the application instance when one exists, and any other kind dismisses the holder's dialog; the
 * callback then runs.
 */
package app.recorder.handlers

import com.ralvinia.recorder.logic.MainApplication
import kotlin.jvm.internal.Lambda
import app.support.Json
import common.DialogManager

class DismissAction(val callback: () -> Any, val kind: Int) :
    Lambda<Any>(1), (Any?) -> Any {

    fun dismissThen(json: Json) {
        if (kind == 0) {
            MainApplication.instance?.registerSubmitters()
            callback.invoke()
        }else if(kind == 1){
            DialogManager.holder?.let { it.dialog!!.dismiss() }
            callback.invoke()
        }else{
            DialogManager.holder?.let { it.dialog!!.dismiss() }
            callback.invoke()
        }
    }

    override fun invoke(o: Any?): Any {
        dismissThen(o as Json)
        return Unit
    }
}
