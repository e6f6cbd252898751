package app.module

import android.os.Bundle

/**
 * A tab host that shows modules itself: it picks the tab and child screen of [onModuleSelected]'s
 * module id; as a navigation.ModuleHost its child screens open modules through it.
 */
interface ModuleHost : navigation.ModuleHost {
    fun onModuleSelected(data: Bundle?, moduleId: String)

    override fun openModule(bundle: Bundle?, moduleId: String) = onModuleSelected(bundle, moduleId)
}
