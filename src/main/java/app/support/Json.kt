/*
 * A thin, mutable wrapper. put returns this so calls can chain, and the opt-based getters return
 * "", 0 or false for a missing key instead of throwing.
 */
package app.support

import org.json.JSONObject

/** A JSON record over org.json.JSONObject. put takes the value first and the key second. */
open class Json @JvmOverloads constructor(@JvmField var jsonObject: JSONObject = JSONObject()) {
    fun put(value: Any?, key: String): Json {
        jsonObject.put(key, value)
        return this
    }

    fun getString(key: String): String = jsonObject.optString(key)

    fun getInt(key: String): Int = jsonObject.optInt(key)

    fun getBoolean(key: String): Boolean = jsonObject.optBoolean(key)

    override fun toString(): String = jsonObject.toString()
}
