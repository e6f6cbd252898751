package app.util

/** Screen titles by module id (ModuleRegistry.getModuleTitle), e.g. "NOTIFICATION_PREFF". */
object ContactInfo {
    @JvmStatic
    fun getLabel(controlId: String): String = ModuleRegistry.getModuleTitle(controlId)
}
