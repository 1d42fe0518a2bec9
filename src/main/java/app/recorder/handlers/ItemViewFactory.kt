/*
 * Builds one row of the path list from an entry record holding name and dir, the kind of record
 * that AppHelper.loadPaths produces.
 */
package app.recorder.handlers

import android.view.View
import android.widget.TextView
import app.support.Json
import com.ralvinia.recorder.R
import com.ralvinia.recorder.activity.PathActivity
import kotlin.jvm.internal.Lambda

/** Builds a path row: the entry's name, with a slash for a folder. */
class ItemViewFactory(val activity: PathActivity, val kind: Int) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(convertView: Any?, entry: Any?): Any? {
        val item = entry as Json
        // Reuses convertView when the list passes one, and inflates view_path_item otherwise.
        val view = convertView as View? ?: View.inflate(activity, R.layout.view_path_item, null)
        // A folder "clips" shows as "clips/", while a file "a.mp4" shows unchanged. A missing dir
        // key reads as false, so the entry counts as a file.
        view.findViewById<TextView>(R.id.tv_path_name).text = item.getString("name") + if (item.getBoolean("dir")) "/" else ""
        return view
    }
}
