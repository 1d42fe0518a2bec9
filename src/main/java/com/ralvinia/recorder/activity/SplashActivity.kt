/*
 * Reads "privacydialog" from the "base" preferences, and "1" goes straight to SplashNavigator kind
 * 0. Otherwise it builds a Report with the privacy title and the agree and disagree labels, whose
 * content ContentLoader builds from config and the privacy items. Agreeing initializes ads and
 * then navigates, while declining goes to SplashNavigator kind 1.
 */
package com.ralvinia.recorder.activity

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.info.ResultHolder
import app.monitor.Report
import app.recorder.handlers.DismissAction
import app.recorder.handlers.SplashNavigator
import app.support.Json
import app.ui.ContentLoader
import app.ui.PrivacyConsentAction
import com.ralvinia.recorder.R
import com.ralvinia.recorder.ad.AdManager
import com.ralvinia.recorder.databinding.ActivitySplashBinding

/** The launcher: asks for consent until it is stored, then SplashNavigator leads on. */
class SplashActivity : AppCompatActivity() {
    lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_splash, null) as ConstraintLayout
        // The binding is built by hand from the inflated root and its splash container before
        // setContentView.
        binding = ActivitySplashBinding(root, root.findViewById<LinearLayout>(R.id.splash_container))
        setContentView(root)
        if (getSharedPreferences("base", MODE_PRIVATE).getString("privacydialog", "") == "1") {
            SplashNavigator(this, 0).invoke()
            // Returning here means no consent prompt is built once consent is stored.
            return
        }
        val config = ResultHolder()
        config.put(0, "developerid")
        config.put(getString(R.string.normal_user_agreement), "appname")
        config.put(packageName, "package")
        // Ads are initialized only after agreement and always before navigation, in that order.
        val leadOn = {
            AdManager.initAd()
            SplashNavigator(this, 0).invoke()
        }
        Report(this, R.string.privacy_title, R.string.agree, R.string.disagree,
            ContentLoader(this, config, resources.getStringArray(R.array.privacy_items), 0),
            PrivacyConsentAction({ DismissAction(leadOn, 0).invoke(Json()) }, 0),
            PrivacyConsentAction({ SplashNavigator(this, 1).invoke() }, 1))
    }
}
