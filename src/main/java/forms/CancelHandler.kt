package forms

import android.view.View

/**
 * The cancel button of a confirmation on a form screen; [kind] tells which. Kind 2: the delete of a
 * saved form was cancelled (logged on the saved forms screen).
 */
class CancelHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            2 -> SavedFormsFragment.logFormEvent(target as SavedFormsFragment, "Saved Forms", "Cancelled Delete")
        }
    }
}
