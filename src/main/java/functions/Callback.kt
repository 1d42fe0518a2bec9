package functions

/** A callback taking one Json, passed as Any?. */
fun interface Callback {
    fun invoke(o: Any?): Any
}
