package app.stopservice

import app.account.model.MeterSummary

/**
 * Receives the choices of the request tracker rows' menu and the adapter's analytics events.
 */
interface RequestSelectionListener {
    /** [action] is the menu key: "View", "Edit" or "Delete". */
    fun onRequestAction(action: String, request: MeterSummary)

    fun logEvent(categoryId: String, logActionId: String, action: String, label: String)
}
