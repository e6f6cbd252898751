/*
 * Turns a type number into a new module object each time invoke runs, with one shared factory
 * constant for each type from 0 to 4.
 */
package app.module.adapter

/**
 * Lazily creates the module that belongs to [type].
 */
class ModuleFactory(@JvmField val type: Int) : () -> Any {

    /**
     * Any type above 3, and any negative type, yields a DataModule.
     */
    override fun invoke(): Any {
        return when (type) {
            0 -> AccountSelectionModule()
            1 -> CheckboxModule()
            2 -> InfoModule()
            3 -> DisclaimerModule()
            else -> DataModule()
        }
    }

    companion object {
        @JvmField
        val ACCOUNT_SELECTION = ModuleFactory(0)

        @JvmField
        val CHECKBOX = ModuleFactory(1)

        @JvmField
        val INFO = ModuleFactory(2)

        @JvmField
        val DISCLAIMER = ModuleFactory(3)

        @JvmField
        val DATA = ModuleFactory(4)
    }
}
