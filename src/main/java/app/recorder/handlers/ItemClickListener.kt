/*
 * Reads row.element at tap time, not at construction, so the row may be assigned after the
 * listener is made. The row must sit in an AdapterView whose adapter is a SettingAdapter and must
 * carry its Json as tag; otherwise the casts throw.
 */
package app.recorder.handlers

import android.view.View
import android.widget.AdapterView
import app.support.Json
import com.ralvinia.recorder.activity.SettingActivity
import common.SettingAdapter
import kotlin.jvm.internal.Ref

/** A tap on a settings row: hands the row and its record to the list's SettingAdapter. */
class ItemClickListener(val activity: SettingActivity, val row: Ref.ObjectRef<View>, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = (row.element.parent as AdapterView<*>).adapter as SettingAdapter
        adapter.onClick(row.element, row.element.tag as Json)
    }
}
