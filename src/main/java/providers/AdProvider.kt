/*
 * Defines what an ad network must provide: setup with its config, and a splash ad to show.
 */
package providers

import android.app.Activity
import android.view.ViewGroup
import device.AdConfig

/** One ad network. */
abstract class AdProvider {
    /**
     * Being lateinit, reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var config: AdConfig

    abstract fun setup(config: AdConfig)

    abstract fun splash(): SplashAd

    /** A splash ad; show answers callback when the ad is done or failed. */
    interface SplashAd {
        fun show(activity: Activity, container: ViewGroup, callback: (AdConfig) -> Unit)
    }
}
