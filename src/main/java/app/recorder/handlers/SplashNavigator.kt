/*
 * Runs after the splash step. Kind 0 shows the splash ad only when the base preferences hold
 * privacydialog equal to 1, and otherwise goes straight to MainActivity; any other kind just
 * finishes the splash activity.
 */
package app.recorder.handlers

import android.app.Activity
import android.content.Intent
import com.ralvinia.recorder.activity.MainActivity
import com.ralvinia.recorder.activity.SplashActivity
import com.ralvinia.recorder.ad.AdManager
import app.info.AppContextHolder
import kotlin.jvm.internal.Lambda
import splash.SplashAdCallback

class SplashNavigator(val activity: SplashActivity, val kind: Int) :
    Lambda<Any>(0), () -> Any {

    fun navigate() {
        if (kind == 0) {
            // A missing key reads as an empty string, so it takes the MainActivity branch.
            if(AppContextHolder.context!!.getSharedPreferences("base", Activity.MODE_PRIVATE).getString("privacydialog", "") == "1") {
                AdManager.showSplash(activity, activity.binding.content, SplashAdCallback(1, activity))
            }else {
                MainActivity().also {
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                }
                // Zero animation resources switch the transition off.
                activity.overridePendingTransition(0, 0)
                activity.finish()
            }
        }else{
            activity.finish()
        }
    }

    override fun invoke(): Any {
        navigate()
        return Unit
    }
}
