/*
 * Builds the recorder's settings screen. onCreate inflates the binding, initEvent wires the back
 * button and the ICP row and logs a page-show event, and initData fills the list from the
 * setting_rows array. Each row click is routed by reflection to a private click<name> method,
 * which opens a page, a radio-list dialog or an update link and logs a click event. The
 * apply<name> methods write the current value into a row's setting_row_value text. applyVersion
 * also works out an update state and stores it, with the update URL, in the Json held in the row
 * view's tag.
 */
package com.ralvinia.recorder.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralvinia.commonlib.FeedBackActivity
import com.ralvinia.commonlib.ICPActivity
import com.ralvinia.recorder.R
import com.ralvinia.recorder.databinding.ActivitySettingBinding
import app.support.AnalyticsHolder
import app.core.AppHelper as DeviceUtils
import app.support.EventType
import app.support.Json
import common.SettingAdapter
import app.support.SettingsLogger
import app.core.AppHelper
import dialogs.RadioListDialog
import app.recorder.handlers.SettingClickHandler
import app.webview.VisibilityAction
import app.info.ResultHolder
import navigation.IntentHelper
import app.core.AppHelper as KvHolder
import app.core.AppHelper as AppUtils

class SettingActivity: AppCompatActivity() {
    private lateinit var binding: ActivitySettingBinding
    lateinit var activity: Activity;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.activity=this

        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initEvent()
        initData()
    }

    private fun initEvent() {
        binding.backButton.setOnClickListener { finish() }
        binding.icpLayout.setOnClickListener { openICP() }

        AnalyticsHolder.track(EventType.Actshow, "setting")
    }

    private fun initData() {
        var settingItems=DeviceUtils.loadJsonList(R.array.setting_rows)

        // Captured by the click lambda and overwritten on every click, so it always holds the most
        // recently clicked row.
        var clickedRow: Json? = null

        // each row dispatches to the matching private click handler by name
        var listAdapter = SettingAdapter(settingItems) { view: View, row: Json ->
            clickedRow = row
            // A row named Sleep resolves to clickSleep(View, Json). A name with no matching method
            // makes getDeclaredMethod throw NoSuchMethodException. Inside this lambda javaClass is
            // still SettingActivity's class, because Kotlin lambdas do not rebind this.
            val method = javaClass.getDeclaredMethod("click" + row.getString("name"), View::class.java, Json::class.java)
            // The click methods are private, so access must be enabled first, or invoke throws
            // IllegalAccessException.
            method.isAccessible = true
            method.invoke(this, view, clickedRow)
        }

        binding.settingList.adapter=listAdapter

    }

    private fun clickFeedBack(view: View, json: Json) {
        var  intent =  Intent(this, FeedBackActivity()::class.java)
        startActivity(intent)
        AnalyticsHolder.track(EventType.Click, "setting_feedback")
    }


    private fun clickAgreement(view: View, json: Json) {
        AnalyticsHolder.track(EventType.Click, "setting_agreement")
        // ResultHolder.put takes the value first and the key second. The payload is developerid 0,
        // the appname text from normal_user_agreement and the app's package name.
        var json=ResultHolder()
        json.put(0, "developerid")
        json.put(DeviceUtils.resolveText(R.string.normal_user_agreement), "appname")
        json.put("com.ralvinia.recorder", "package")
        IntentHelper.showPageUseragreement(json);

    }

    private fun clickPrivacy(view: View, json: Json) {
        AnalyticsHolder.track(EventType.Click, "setting_privacy")
        // Same payload as clickAgreement; only the page opened differs.
        var json=ResultHolder()
        json.put(0, "developerid")
        json.put(DeviceUtils.resolveText(R.string.normal_user_agreement), "appname")
        json.put("com.ralvinia.recorder", "package")
        IntentHelper.showPrivacyPage(json);
    }


    private fun clickResolution(view: View, json: Json) {
        var items= AppUtils.getResolutions()
        // The dialog's preselected entry is the id of the current resolution.
        var checkedId=AppUtils.getCurrentResolution().getInt("id")
        // The selection callback saves the chosen item and shows its title in the row.
        var radioListDialog=RadioListDialog(this,R.string.video_size_title,items,checkedId,R.string.video_size_tip,SettingClickHandler(view, 1));
        AnalyticsHolder.track(EventType.Click, "setting_resolution")
    }
    private fun applyResolution(view: View, json: Json) {
        var items= AppUtils.getResolutions()
        var json= AppUtils.getCurrentResolution()
        var checkedId=json.getString("id")
        // The current resolution's id is matched against the full list as a string, and that
        // entry's title is shown in the row.
        var find=DeviceUtils.findById(items,checkedId)
        view.findViewById<TextView>(R.id.setting_row_value).text=find.getString("title")
    }

    private fun clickSleep(view: View, json: Json) {
        var items=DeviceUtils.loadJsonList(R.array.sleep_list)
        // The first sleep_list entry is handed to getJsonValueOr together with the setting_sleep
        // key, and the id of the returned entry becomes the preselected item.
        var checkedId=SettingsLogger.getJsonValueOr(DeviceUtils.loadJsonList(R.array.sleep_list)[0],"setting_sleep").getInt("id")
        // Each selection builds a new VisibilityAction from the sleep items, this row's view and
        // 2, then applies it to the chosen item.
        var radioListDialog=RadioListDialog(this,R.string.setting_sleep,items,checkedId,R.string.setting_sleep_tip,{ VisibilityAction(items, view, 2).invoke(it) })
        AnalyticsHolder.track(EventType.Click, "setting_sleep")
    }

    private fun applySleep(view: View, json: Json) {
        var items=DeviceUtils.loadJsonList(R.array.sleep_list)
        // Uses the same first-entry fallback as clickSleep, so the row text and the dialog's
        // preselection agree.
        var json=DeviceUtils.loadJsonList(R.array.sleep_list)[0]
        var checkedId=SettingsLogger.getJsonValueOr(json,"setting_sleep").getString("id")
        var find=DeviceUtils.findById(items,checkedId)
        view.findViewById<TextView>(R.id.setting_row_value).text=find.getString("title")
    }

    private fun clickVersion(view: View, json: Json) {
        AnalyticsHolder.track(EventType.Click, "setting_update")
        AnalyticsHolder.flush()

        // State 0 means no newer version is known, so only a toast is shown. Any other state opens
        // the stored update URL.
        val state=json.getInt("state");
        if(state==0){
            AppHelper.showToast(DeviceUtils.resolveText(R.string.app_version_info));
            return
        }
        val url=json.getString("url");

        DeviceUtils.showPageByUrl(url);
    }

    @SuppressLint("SetTextI18n")
    private fun applyVersion(view: View, json: Json) {
        view.findViewById<TextView>(R.id.setting_row_value).text=getString(R.string.app_version, DeviceUtils.getVersionName())

        // Falls back to versionCode 0 when package info is null.
        val onVersion=AppUtils.getPackageInfo()?.versionCode?:0;
        // Missing or non-numeric stored values parse to 0 through the catch.
        var cancel:Int=try { KvHolder.getKv("versionupdate_cancel").toInt() } catch (e: Exception) { 0 };
        val maxversion: Int? =try { KvHolder.getKv("online_maxversion").toInt() } catch (e: Exception) { 0 };
        val maxurl=KvHolder.getKv("online_maxurl");
        var state=0;
        // Example: installed 5, online max 7, cancel 0 gives state 1 and the red hint. If cancel
        // is already 7, the state is 2. If installed is 7 or higher, the state stays 0.
        if(onVersion<(maxversion?:0)){
            if(cancel<(maxversion?:0)){
                state=1;
            }else{
                state=2;
            }
        }



        val json= AppHelper.pairsToRecord("state",state.toString(),"url",maxurl)

        if(json.getInt("state")==1){
            view.findViewById<ImageView>(R.id.top_hint_red).visibility= View.VISIBLE;
        }

        // Precondition: the row view's tag must already hold a Json, or this cast throws
        // ClassCastException.
        val bindJson= view.tag as Json

        bindJson.put(json.getString("url"),"url")
        bindJson.put(json.getInt("state"),"state")

        // Saves the current online max version as the cancel value. On the next applyVersion with
        // the same max version, the state is 2 instead of 1, so the red hint is not shown again.
        KvHolder.putKv(Int.MAX_VALUE, "versionupdate_cancel",KvHolder.getKv("online_maxversion"));

    }

    private fun clickLength(view: View, json: Json) {
        val items=DeviceUtils.loadJsonList(R.array.setting_length_list)
        val checkedId=SettingsLogger.getJsonValueOr(DeviceUtils.loadJsonList(R.array.setting_length_list)[1],"setting_length").getInt("id")
        RadioListDialog(this,R.string.video_length_title,items,checkedId,R.string.video_length_tip,SettingClickHandler(view, 0));

        AnalyticsHolder.track(EventType.Click, "setting_length")
    }

    private fun applyLength(view: View, json: Json) {
        val items=DeviceUtils.loadJsonList(R.array.setting_length_list)
        val json=DeviceUtils.loadJsonList(R.array.setting_length_list)[1]
        val checkedId=SettingsLogger.getJsonValueOr(json,"setting_length").getString("id")
        val find=DeviceUtils.findById(items,checkedId)
        view.findViewById<TextView>(R.id.setting_row_value).text=find.getString("title")
    }



    private fun openICP() {
        val intent = Intent(this,ICPActivity()::class.java)
        // The ICP number string is passed under the icpnum extra.
        intent.putExtra("icpnum",DeviceUtils.toText(R.string.android_icp_num))
        startActivity(intent)
    }
}
