/*
 * Builds setting rows on demand. A passed view is returned as is; only a null view makes a new row
 * be inflated from the item Json, tagged with it, given title, icon and value visibility, bound by
 * name and wired to an ItemClickListener.
 */
package app.recorder.handlers

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralvinia.recorder.R
import com.ralvinia.recorder.activity.SettingActivity
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import app.core.AppHelper
import app.support.Json
import ui.bindView

class SettingViewFactory(val activity:SettingActivity, val counter: Ref.IntRef, val items:ArrayList<Json>) : Lambda<Any?>(2),
    (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val v = p1 as View?
        val data=p2 as Json
        val vh=Ref.ObjectRef<View>()
        vh.element=v
        if(vh.element == null) {
            vh.element = View.inflate(activity.baseContext, R.layout.item_zomedia_setting, null)
            // The counter is shared across calls: with 3 items and a counter starting at 0, the
            // third inflation makes it 3, which exceeds 2, so that row turns white.
            counter.element++
            if(counter.element>items.size-1){
                vh.element.setBackgroundColor(AppHelper.appHelper.getColor(R.color.white))
            }
            vh.element!!.tag=data
            vh.element.findViewById<TextView>(R.id.title).text=data.getString("title")
            // bit 0 of the flag shows the premium icon, bit 1 shows the text
            val flag=data.getInt("flag")
            vh.element.findViewById<ImageView>(R.id.remote_menu_item_premium_icon).visibility =if(flag % 2 == 1)
                View.VISIBLE
            else
                View.GONE
            // Flag 2 shows only the value text, flag 3 shows both.
            vh.element.findViewById<TextView>(R.id.setting_row_value).visibility =if ((flag shr 1) % 2 == 1)
                View.VISIBLE
            else
                View.GONE
            bindView(activity.activity!!,vh.element,"apply"+data.getString("name"))
            vh.element.setOnClickListener(ItemClickListener(activity,vh,1))
        }

        return vh.element
    }
}
