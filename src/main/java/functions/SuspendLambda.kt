package functions

/** A callback taking two arguments. */
fun interface SuspendLambda {
    fun invoke(p1: Any?, p2: Any?): Any?
}
