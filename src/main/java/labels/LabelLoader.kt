package labels

import app.common.FormResultListener
import audit.AuditLogger

/**
 * Loads the server labels of [modules] (pairs of channel type and role) for the app's language,
 * then tells [listener] (a FormResultListener; payments.FragmentHolder kind 6 for registration).
 */
object LabelLoader {
    @JvmStatic
    fun loadLabels(languageCode: String, modules: List<Any>, listener: Any?) {
        // A logger of its own, ready at once: no screen's pause holds its answer back.
        AuditLogger.fetchModules(AuditLogger().apply { markReady(true) }, modules, listener as? FormResultListener)
    }
}
