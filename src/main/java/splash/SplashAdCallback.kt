/*
 * Ignores the ad result and kind, and replaces the splash screen with the main screen.
 */
package splash

import android.content.Intent
import app.support.Json
import com.ralvinia.recorder.activity.MainActivity
import com.ralvinia.recorder.activity.SplashActivity

/** Called when the splash ad is done: opens the main screen with no transition and closes the splash. */
class SplashAdCallback(private val kind: Int, private val activity: SplashActivity) : (Json) -> Unit {
    override fun invoke(result: Json) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        // This comes right after startActivity, so the two zero animations apply to that launch.
        activity.overridePendingTransition(0, 0)
        activity.finish()
    }
}
