/*
 * Two shared no-argument factories: index 0 builds a new PlanDetailsModule, and any other index
 * builds a new InstallmentModule, on each call.
 */
package app.registration.delegates

internal class ModuleFactory private constructor(private val index: Int) : ()-> Any {
    override fun invoke(): Any = when (index) {
        0 -> PlanDetailsModule()
        else -> InstallmentModule()
    }

    companion object {
        val installmentFactory = ModuleFactory(1)
        val planDetailsFactory = ModuleFactory(0)
    }

}
