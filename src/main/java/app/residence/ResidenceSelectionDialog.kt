package app.residence

import app.base.BaseBottomSheetDialogFragment
import app.util.SessionManager

/**
 * The base of the residence (own / rent) selection sheet of a service request: its text holds the
 * terms and privacy links (CallbackDispatcher.onLinkClicked), tapped links are logged while
 * [trackingEnabled].
 */
abstract class ResidenceSelectionDialog : BaseBottomSheetDialogFragment() {
    var trackingEnabled: Boolean = false

    companion object {
        /** Logs [action] of the residence selection. */
        @JvmStatic
        fun trackEvent(dialog: ResidenceSelectionDialog, action: String) =
            dialog.trackAnalyticsEvent("Services", "Residence Selection", action, action, SessionManager.generateSessionId())
    }
}
