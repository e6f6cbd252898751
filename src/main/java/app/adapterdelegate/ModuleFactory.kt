/*
 * Singleton function that builds a new ModuleView per call.
 */
package app.adapterdelegate

object ModuleFactory : () -> ModuleView {
    override fun invoke(): ModuleView = ModuleView()
}
