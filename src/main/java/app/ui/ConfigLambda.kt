/*
 * Zero-argument action that hands the captured ResultHolder to IntentHelper: mode 0 calls
 * showPageUseragreement and any other mode calls showPrivacyPage.
 */
package app.ui

import navigation.IntentHelper
import app.info.ResultHolder

class ConfigLambda(private val config: ResultHolder, private val mode: Int) : (() -> Unit) {
    override fun invoke() {
        if (mode == 0) IntentHelper.showPageUseragreement(config) else IntentHelper.showPrivacyPage(config)
    }
}
