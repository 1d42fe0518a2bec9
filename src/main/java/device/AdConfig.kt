/*
 * Wraps an ad network's settings in the Json base type.
 */
package device

import app.support.Json
import org.json.JSONObject

/** An ad network's configuration; json is the record itself. */
class AdConfig : Json() {
    /**
     * json reads and writes the inherited jsonObject directly, so both name the same object.
     */
    var json: JSONObject
        get() = jsonObject
        set(value) {
            jsonObject = value
        }
}
