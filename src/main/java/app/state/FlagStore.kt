package app.state

class FlagStore(val flags: Set<Flag>) {

    val cache = LinkedHashMap<Any, Any>()

    /** Holds the instance that has no flags set. */
    companion object {
        // Shared instance with an empty flag set; its cache is mutable and shared by every user.
        val EMPTY = FlagStore(setOf())
    }
}
