package functions

/** A callback taking no argument. */
fun interface NoArgFunction {
    fun invoke(): Any
}
