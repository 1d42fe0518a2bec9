// Stands in for an ad network SDK (outside code): shows no ad and answers the splash callback on the main
// thread with the network's name, or an error when setup was never called.
package providers

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import device.AdConfig

open class StandInProvider(private val name: String) : AdProvider() {
    private var ready = false

    override fun setup(config: AdConfig) {
        this.config = config
        ready = true
    }

    override fun splash(): SplashAd = object : SplashAd {
        override fun show(activity: Activity, container: ViewGroup, callback: (AdConfig) -> Unit) {
            val result = AdConfig()
            if (ready) result.put(name, "adn").put("shown", "result") else result.put("not setup", "error")
            Handler(Looper.getMainLooper()).post { callback(result) }
        }
    }
}
