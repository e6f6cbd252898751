package app.attachment.ui

import android.widget.LinearLayout
import app.accounts.getCurrentAccount
import app.notificationpref.NotificationPreferenceViewModel
import app.notifications.PreferenceListBinding
import app.util.SessionManager

/**
 * The names SelectionPayload's preference branch (kind 19) reads on the notification preference
 * screen, mapped onto what that screen has: its container row and the view model's load for the
 * selected account and the logged-in user.
 */
val PreferenceListBinding.llContainer: LinearLayout
    get() = notificationSetting

fun NotificationPreferenceViewModel.loadPreferences() = loadPreferences(
    getCurrentAccount()?.serviceAccountNumber ?: "",
    SessionManager.getLoginData()?.userId ?: "",
)

/**
 * The chooser's error label in its binding (DialogBuilder built as a view binding: root, list,
 * error label): the label is the "validator" view, the second slot.
 */
val app.binding.DialogBuilder.tvErr: android.view.View
    get() = callback as android.view.View
