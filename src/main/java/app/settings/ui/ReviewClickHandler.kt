/*
 * Handles the review-and-confirm buttons. Action 0 tracks and forwards a submit, and any other
 * action tracks and forwards a back. With no actionListener set, only the event is tracked.
 */
package app.settings.ui

import android.view.View

class ReviewClickHandler(val fragment: ReviewFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                ReviewFragment.trackEvent(fragment, "Clicked submit on the review and confirm")
                fragment.actionListener?.onSubmit()
            }

            else -> {
                ReviewFragment.trackEvent(fragment, "Clicked back on the review and confirm")
                fragment.actionListener?.onBack()
            }
        }
    }
}
