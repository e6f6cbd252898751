package accountselector

import android.view.View

/**
 * The buttons of the review step: 0 (pay, enroll or submit) starts the step's action on the
 * flow's host, any other (payment details) goes back a step.
 */
class ReviewButtonClickListener(val owner: ReviewDetailsFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val callback = owner.callback ?: return
        if (action == 0) callback.onStepStart() else callback.onStepBack()
    }
}
