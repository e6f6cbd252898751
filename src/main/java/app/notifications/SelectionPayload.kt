package app.notifications

import android.view.View

/**
 * The header buttons of the notification preference screen: [kind] 0 saves the edited
 * preferences (the values entered now), 1 cancels the edit and closes the screen.
 */
class SelectionPayload(private val fragment: NotificationPreferencesFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) fragment.savePreferences(true) else fragment.closeScreen()
    }
}
