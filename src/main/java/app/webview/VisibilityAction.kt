/*
 * Callback whose behavior is chosen by mode. Mode 0 shows the web view and hides the shared
 * layout, and mode 1 does the reverse. Any other mode treats the argument as a Json settings
 * entry: it logs and tracks the chosen sleep setting, finds the matching item in the controller's
 * list and writes that item's title into the row's value text.
 */
package app.webview

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvinia.recorder.R
import app.core.AppHelper
import app.info.ResultHolder
import app.support.Analytics
import app.support.EventType
import app.support.Json
import app.support.ListUtils
import app.support.SettingsLogger
import kotlin.jvm.internal.Ref

class VisibilityAction(val controller: Any, val holder: Any, val mode: Int) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (mode) {
            0 -> {
                // The cast throws ClassCastException if anything other than a ResultHolder arrives
                // in this mode.
                val result = param as ResultHolder
                (controller as WebViewHolder).webView.visibility = View.VISIBLE
                (holder as Ref.ObjectRef<LinearLayout>).element.visibility = View.GONE
            }

            1 -> {
                val result = param as ResultHolder
                (controller as WebViewHolder).webView.visibility = View.GONE
                (holder as Ref.ObjectRef<LinearLayout>).element.visibility = View.VISIBLE
            }

            else -> {
                val json = param as Json
                val id = json.getInt("id")
                val seconds = json.getInt("seconds")
                // For id 3 and seconds 30 this passes the strings "id", "3", "seconds", "30".
                val params = AppHelper.pairsToJson("id", "$id", "seconds", "$seconds")
                SettingsLogger.log("setting_sleep", params)
                // In this mode controller is a list of Json items and holder is the row View, not
                // the WebViewHolder and layout reference.
                val arr = controller as ArrayList<Json>
                // The lookup uses id as a string, while the logging above reads it as an int.
                val item = ListUtils.findById(arr, json.getString("id"))
                // The event name embeds the seconds value, so 30 gives setting_sleep_30s.
                Analytics.track(EventType.Click, "setting_sleep_" + json.getInt("seconds") + "s")
                (holder as View).findViewById<TextView>(R.id.setting_row_value).text = item.getString("title")
            }
        }
    }
}
