package app.stopservice

import java.util.function.Predicate

/**
 * Adapts a Kotlin function that returns a Boolean to a [Predicate].
 */
class FunctionPredicate(
    private val function: (Any?) -> Any?,
    private val type: Int,
) : Predicate<Any> {
    /**
     * Throws ClassCastException if the function returns a non-Boolean, and NullPointerException if
     * it returns null.
     */
    override fun test(obj: Any): Boolean = function.invoke(obj) as Boolean
}
