package module

// Creates a usage module for kind 0 and a chart module for any other kind.
class ModuleFactory<out T>(
    private val kind : Int
) : ()->T {

    override operator fun invoke() : T {
        @Suppress("UNCHECKED_CAST")
        return when ( kind ) {
            0 -> UsageModule()
            else -> ChartModule()
        } as T
    }

    /**
     * Each factory's kind must match its type argument, or the unchecked cast fails when the
     * caller uses the result.
     */
    companion object {
        @JvmStatic
        val usageModuleFactory = ModuleFactory<UsageModule>(kind = 0)
        @JvmStatic
        val chartModuleFactory = ModuleFactory<ChartModule>(kind = 1)
    }
}
