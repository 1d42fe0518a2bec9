/*
 * Extends Json with a free value slot, and builds either from a JSONObject or from an asset's JSON
 * text.
 */
package app.info

import app.support.Json
import org.json.JSONObject

/** A Json that can be read from an asset file and that carries a task's value. */
open class ResultHolder @JvmOverloads constructor(o: JSONObject = JSONObject()) : Json(o) {
    var value: Any? = null

    /** Reads the JSON of the asset at path; a missing asset throws FileNotFoundException. */
    constructor(path: String) : this(JSONObject(AppContextHolder.context.assets.open(path).reader().readText()))

    /**
     * Wraps the nested object under key in a new holder, or gives an empty holder when key is
     * missing or not an object. It never returns null, and the new holder's value starts as null.
     */
    fun get(key: String): ResultHolder = ResultHolder(jsonObject.optJSONObject(key) ?: JSONObject())
}
