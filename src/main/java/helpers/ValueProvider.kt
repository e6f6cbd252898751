package helpers

/** Gives the value of one setting (a measurement flag) when asked. */
interface ValueProvider {
    fun fetchValue(): Any?
}
