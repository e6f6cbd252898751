package app.util

/** Module titles for sheet and screen headers: [getModuleTitle] gives the title registered for a module id. */
object LabelUtils {
    @JvmStatic
    fun getModuleTitle(moduleId: String): String = ModuleRegistry.getModuleTitle(moduleId)
}
