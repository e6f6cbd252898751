/*
 * A zero-argument factory that builds a PrimaryModule for type 0 and a SecondaryModule for any
 * other type; two shared instances are provided.
 */
package app.guestuser.adapter

internal class ModuleFactory private constructor(private val type: Int) : () -> Any {

    override fun invoke(): Any = when (type) {
        0 -> PrimaryModule()
        else -> SecondaryModule()
    }


    companion object {
        val DEFAULT_FACTORY = ModuleFactory(0)
        val ALT_FACTORY = ModuleFactory(1)
    }
}
