/*
 * Opens the agreement or privacy page of the server in R.string.server_url, passing the app's
 * identity as query parameters.
 */
package navigation

import app.core.AppHelper
import app.info.ResultHolder
import com.ralvinia.recorder.R
import java.net.URLEncoder

/** Opens the app server's user-agreement and privacy pages for {developerid, appname, package}. */
object IntentHelper {
    fun showPageUseragreement(config: ResultHolder) = showPage("/agreement", config)

    fun showPrivacyPage(config: ResultHolder) = showPage("/privacy", config)

    private fun showPage(path: String, config: ResultHolder) {
        // Each value is URL-encoded as UTF-8 and the pairs are joined with &, e.g.
        // developerid=a&appname=b+c&package=d for an appname of "b c".
        val query = listOf("developerid", "appname", "package")
            .joinToString("&") { it + "=" + URLEncoder.encode(config.getString(it), "UTF-8") }
        AppHelper.showPageByUrl(AppHelper.getString(R.string.server_url) + path + "?" + query)
    }
}
