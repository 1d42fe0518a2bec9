/*
 * Supplies one row view per settings entry, building each through a SettingViewFactory that is
 * made on the first getView call and reused after that.
 */
package common

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.recorder.handlers.SettingViewFactory
import app.support.Json
import com.ralvinia.recorder.activity.SettingActivity
import kotlin.jvm.internal.Ref

/** The settings list: one row built by SettingViewFactory for each position; onClick runs for a tapped row. */
class SettingAdapter(private val items: ArrayList<Json>, val onClick: (View, Json) -> Unit) : BaseAdapter() {
    private var factory: SettingViewFactory? = null
    private val made = HashMap<Int, View>()

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The factory is made once from the parent's context, so the list must sit in a
        // SettingActivity or the cast fails.
        val rows = factory ?: SettingViewFactory(parent.context as SettingActivity, Ref.IntRef(), items).also { factory = it }
        // The view made earlier for this position, not convertView, is handed back to the factory,
        // and the result replaces it in made.
        return (rows.invoke(made[position], items[position]) as View).also { made[position] = it }
    }
}
