package app.stopservice

import android.os.Bundle

/** The module listener of the services screen: a module id it is handed opens there (kind 0). */
class NameEditHolder(private val target: Any?, private val kind: Int) : navigation.ModuleHost {
    override fun openModule(bundle: Bundle?, moduleId: String) {
        (target as ServicesHostFragment).onModuleSelected(bundle, moduleId)
    }
}
