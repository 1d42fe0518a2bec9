package media

import app.support.Json

/** Orders scored sizes by their float "score", lowest first. */
class AreaComparator(private val kind: Int) : Comparator<Json> {
    override fun compare(a: Json, b: Json): Int =
        a.jsonObject.optDouble("score").toFloat().compareTo(b.jsonObject.optDouble("score").toFloat())
}
