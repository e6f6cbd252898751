package analytics

/** Logs a user action of a screen to the app's analytics. */
fun interface ActionLogger {
    fun logAction(module: String?, screen: String?, action: String?, actionNotes: String, count: Int, customAttributes: HashMap<*, *>)
}
