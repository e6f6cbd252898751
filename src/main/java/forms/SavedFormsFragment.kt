package forms

import app.base.BaseFragment
import app.util.SessionManager

/**
 * The base of a screen that lists saved forms: [openForm] opens the form with the id, [deleteForm]
 * deletes it; the statics are the forms of these calls the list's callbacks use.
 */
abstract class SavedFormsFragment : BaseFragment() {
    abstract fun openForm(id: String)

    abstract fun deleteForm(item: SavedForm)

    companion object {
        /** Logs [action] on the saved forms screen [screen]. */
        @JvmStatic
        fun logFormEvent(fragment: SavedFormsFragment, screen: String, action: String) =
            fragment.trackEvent("Services", screen, action, action, SessionManager.generateSessionId())

        @JvmStatic
        fun openForm(fragment: SavedFormsFragment, id: String) = fragment.openForm(id)
    }
}
