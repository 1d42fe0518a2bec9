/*
 * Forwards to AppHelper.findById: the first item whose id matches, or an empty record.
 */
package app.support

import app.core.AppHelper

object ListUtils {
    fun findById(items: List<Json>, id: String): Json = AppHelper.findById(items, id)
}
