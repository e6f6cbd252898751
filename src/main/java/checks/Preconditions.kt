package checks

/** Argument checks that name what failed. */
object Preconditions {
    @JvmStatic
    fun checkArgument(message: String, expression: Boolean) {
        require(expression) { message }
    }
}
