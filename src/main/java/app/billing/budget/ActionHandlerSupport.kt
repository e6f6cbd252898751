package app.billing.budget

import android.app.Activity
import android.graphics.Rect
import app.notifications.NotificationPreferencesFragment
import app.notifications.PreferenceDetailBinding
import app.util.UiHelper
import unnamed.PreferenceSection

/**
 * The names ActionHandler reads, mapped onto what the screens have: the preference editor's
 * save button (its footer's next button), its sections, and the login screen opened with
 * navigateToLogin's defaulted last argument ([mask] 4: isAutoLogOut left false).
 */
internal val PreferenceDetailBinding.layoutFooter: PreferenceDetailBinding.Header
    get() = headerBinding

internal val PreferenceDetailBinding.Header.btnNext: android.view.View
    get() = button

/** Scrolls the editor to [section]. */
internal fun NotificationPreferencesFragment.showSection(section: PreferenceSection) {
    val view = when (section) {
        PreferenceSection.COMM_PREFERENCE -> binding.primaryControl.tabLayout
    }
    view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height))
}

internal fun UiHelper.openModule(@Suppress("UNUSED_PARAMETER") mask: Int, activity: Activity, fromSkip: Boolean) =
    navigateToLogin(activity, fromSkip, false)
