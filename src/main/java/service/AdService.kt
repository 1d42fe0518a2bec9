/*
 * Keeps one ad config and provider; both lateinit fields throw if read before assignment.
 */
package service

import device.AdConfig
import providers.AdProvider

/** The app's ad client: the chosen network's config and provider. */
class AdService {
    var verbose = false
    lateinit var config: AdConfig
    lateinit var provider: AdProvider
}
