/*
 * Zero-argument factory in which kind 0 builds an OutageCountModule and 1 builds an OutageModule.
 * Any other kind builds a StepChangeModule. The companion holds one shared factory for each kind.
 */
package app.modules2

class ModuleFactory: () -> Any {
    override fun invoke(): Any {
        return when(kind) {
            0 -> OutageCountModule()
            1 -> OutageModule()
            else -> StepChangeModule()
        }
    }
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    companion object{
        val outageCountModuleFactory = ModuleFactory(0)
        val outageModuleFactory = ModuleFactory(1)
        val stepChangeModuleFactory = ModuleFactory(2)
    }
}
