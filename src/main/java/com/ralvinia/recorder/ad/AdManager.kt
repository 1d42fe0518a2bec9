/*
 * Picks one ad network at random and shows a rate-limited splash ad through it. initAd must run
 * first: it parses an embedded config, chooses pangle or gdt, builds an AdService with the
 * matching provider and stores it in adService. showSplash checks that field, applies the
 * debug/verbose gate and the adlog frequency cap, then reports through cb either an error config
 * or the provider's result as Json.
 */
package com.ralvinia.recorder.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.core.AppHelper as AppLog
import app.core.AppHelper as DeviceUtils
import app.support.Json
import app.core.AppHelper
import device.AdConfig
import app.core.AppHelper as AppHelperHolder
import data.SqlDatabase as DatabaseHolder
import data.SqlDatabase as DbHolder
import app.core.AppHelper as DeviceContextHolder
import org.json.JSONException
import org.json.JSONObject
import providers.AdProvider
import providers.GdtProvider
import providers.PangleProvider
import service.AdService
import java.io.IOException
import java.util.Random

class AdManager{
    companion object{
        private lateinit var adService: AdService

        @Throws(IOException::class, JSONException::class)
        fun initAd() {
            // With an empty channel, nothing is set up and adService stays uninitialized, so
            // showSplash answers at once.
            if (DeviceUtils.getChannelInfo().first.length == 0) {
                return;
            }

            DeviceContextHolder.setContext(DeviceUtils.getContext());
            DatabaseHolder.syncDatabase();

            val adClient = AdService()
            // Because verbose is false, the gates below reduce to not being in debug mode, so
            // provider setup and splashes happen only outside debug mode.
            adClient.verbose = false

            AppHelperHolder.logDebug("配置是:" + "recorder");
            val adnConfig: String = """
                    {
                        "pangle":{
                            "appid":"YOUR_PANGLE_APP_ID",
                            "splash":{
                                codeid:"YOUR_PANGLE_SPLASH_CODE_ID"
                            }
                        },
                        "gdt":{
                            "appid":"YOUR_GDT_APP_ID",
                            "splash":{
                                codeid:"YOUR_GDT_SPLASH_CODE_ID"
                            }
                        }
                    }
                    """.trimIndent()
            var db = JSONObject()
            db = JSONObject(adnConfig)
            // The top-level keys are the network names, here pangle and gdt.
            val adnNames: MutableList<String> = mutableListOf()
            val keys = db.keys()
            while (keys.hasNext()) {
                adnNames.add(keys.next())
            }
            // A uniform pick among the keys, so with two networks each has a one-in-two chance per
            // initAd call.
            val activeAdn = adnNames[Random().nextInt(adnNames.size)]
            val config = AdConfig()
            // The config keeps only the chosen network's sub-object, and the network name is added
            // to it under adn.
            config.json = db.getJSONObject(activeAdn)
            AppHelperHolder.logDebug(activeAdn)
            config.put(activeAdn, "adn")
            adClient.config = config
            var provider: AdProvider
            val adn = config.getString("adn")
            // Any name other than gdt falls through to the Pangle provider.
            if (adn == "gdt") {
                provider = GdtProvider()
                provider.config = AdConfig()
            } else {
                provider = PangleProvider()
                provider.config = AdConfig()
            }

            adClient.provider = provider
            if ((adClient.verbose && AppHelperHolder.isDebugMode()) || (!AppHelperHolder.isDebugMode())) {
                provider.setup(config)
            }

            // Assigned last, so an exception earlier in initAd leaves adService unset.
            adService = adClient



        }

        fun showSplash(activity: Activity, container: ViewGroup, cb: (Json) -> Unit) {
            // Not initialized: cb gets an empty Json and the container is left untouched.
            if (!::adService.isInitialized) {
                cb.invoke(AppHelper.pairsToJson());
                return
            }
            container.visibility = View.VISIBLE
            // Converts the provider's AdConfig result to Json through its string form before
            // passing it to cb.
            val callback: (config: AdConfig) -> Unit={ json ->
                AppLog.logDebug(json)
                cb.invoke(AppHelper.pairsToJson(json.toString()));

            }
            var config=AdConfig()
            if ((adService.verbose && AppHelperHolder.isDebugMode()) || (!AppHelperHolder.isDebugMode())) {
                if (!adService.verbose) {
                    val key = adService.config.getString("adn") + "_splash"
                    // ad log entries for this key within 3 minutes and within 12 hours
                    val minuteTimes = AppHelper.countRecent(180, key)
                    val dayTimes = AppHelper.countRecent(43200, key)
                    AppHelperHolder.logDebug("minuteTimes:" + minuteTimes + ",dayTimes:" + dayTimes)
                    // Caps splashes at one per 3 minutes and 30 per 12 hours. Example: one splash
                    // 2 minutes ago gives minuteTimes 1, so this attempt is refused.
                    if (minuteTimes >= 1 || dayTimes >= 30) {
                        config.put("time not enough","error")
                        callback(config)
                        return
                    }
                    // A key such as pangle_splash has 13 characters and is stored verbatim; only
                    // keys longer than 32 characters are hashed.
                    val logKey = if (key.length > 32) DeviceContextHolder.hash(key) else key
                    // The row is written before the splash shows, so the attempt counts toward the
                    // cap even if the ad then fails.
                    DbHolder.execute("insert into adlog (key,addtime) values(?,?)", arrayOf(logKey, DeviceContextHolder.formatTime()))
                }
                adService.provider.splash().show(activity, container, callback);
            }else{
                // Reached in debug mode whenever verbose is false.
                config.put("mode not allowed","error")
                callback(config)
            }


        }
    }
}
