package app.util

/** Module lookups of the contact forms. */
object FunctionUtils {
    /** The title of the module [moduleId] (ModuleRegistry). */
    fun getScreenTitle(moduleId: String): String = ModuleRegistry.getModuleTitle(moduleId)
}
