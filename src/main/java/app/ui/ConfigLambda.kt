package app.ui

import app.config.ConfigHelper
import app.info.ResultHolder

class ConfigLambda(private val config: ResultHolder, private val mode: Int) : (() -> Unit) {
    override fun invoke() {
        // Mode 0 applies the config, and any other mode resets it.
        if (mode == 0) ConfigHelper.applyConfig(config) else ConfigHelper.resetConfig(config)
    }
}
