/*
 * Handles a chosen setting row. The Json argument is recorded, tracked as a click event and its
 * title is shown in the row's value text; kind 0 treats it as a length choice, any other kind as a
 * resolution.
 */
package app.recorder.handlers

import android.view.View
import android.widget.TextView
import com.ralvinia.recorder.R
import kotlin.jvm.internal.Lambda
import app.core.AppHelper
import app.support.EventType
import app.support.Json
import app.support.SettingsLogger
import app.support.Tracker

class SettingClickHandler(val view: View, val kind: Int) : Lambda<Any>(1),
    (Any?) -> Any {

    fun applySetting(json: Json) {
        val et = EventType.Click
        if (kind == 0) {
            SettingsLogger.appHelper.postLog(
                "setting_length",
                AppHelper.appHelper.pairsToJson("id", json.getInt("id").toString(), "minutes", json.getInt("minutes").toString())
            )
            // For minutes 30 the event name is setting_length_30m.
            Tracker.analytics.track(et, "setting_length_"+json.getInt("minutes")+"m")
            view.findViewById<TextView>(R.id.setting_row_value).text = json.getString("title")
        }else{
            SettingsLogger.appHelper.putKv(Int.MAX_VALUE, "setting_resolution", AppHelper.appHelper.pairsToJson("id", json.getInt("id").toString(), "w", json.getInt("w").toString(), "h", json.getInt("h").toString(),
                "p", json.getInt("p").toString()).toString())
            // For w 1280, h 720, p 30 the event name is setting_resolution_[1280,720,30]; those
            // values were first stored under setting_resolution.
            Tracker.analytics.track(et, "setting_resolution_[${json.getInt("w")},${json.getInt("h")},${json.getInt("p")}]")
            view.findViewById<TextView>(R.id.setting_row_value).text = json.getString("title")
        }
    }

    override fun invoke(o: Any?): Any {
        applySetting(o as Json)
        return Unit
    }
}
