package app.callback2

import app.common.FormResultListener
import app.notifications.NotificationPreferencesFragment

/**
 * Told when a screen's labels are loaded (AuditLogger.fetchModules): kind 17, the notification
 * preference editor, then loads the preference categories; kind 4, the guest list, loads the guests.
 */
class PasswordValidationListener(private val target: Any, private val kind: Int) : FormResultListener {
    override fun onResult(result: List<*>) {
        when (kind) {
            17 -> (target as NotificationPreferencesFragment).loadPreferenceCategories()
            4 -> (target as app.account.guest.GuestUserFragment).fetchGuestUsers()
        }
    }
}
