package app.recorder.handlers

import android.view.View
import android.widget.TextView
import app.support.Json
import com.ralvinia.recorder.R
import com.ralvinia.recorder.activity.PathActivity
import kotlin.jvm.internal.Lambda

/** Builds a path row: the entry's name, with a slash for a folder. */
class ItemViewFactory(val activity: PathActivity, val kind: Int) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val item = p2 as Json
        val view = p1 as View? ?: View.inflate(activity, R.layout.view_path_item, null)
        view.findViewById<TextView>(R.id.tv_path_name).text = item.getString("name") + if (item.getBoolean("dir")) "/" else ""
        return view
    }
}
