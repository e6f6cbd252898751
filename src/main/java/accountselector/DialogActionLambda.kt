package accountselector

import android.view.View

/**
 * Action 0 submits (the step is done); any other value skips to the next step.
 */
class DialogActionLambda(
    val owner: ReviewDetailsFragment,
    val action: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (action != 0) {
            val cb = owner.callback
            if (cb != null) {
                cb.onStepNext()
            }
        } else {
            val cb = owner.callback
            if (cb != null) {
                cb.onStepDone()
            }
        }
    }
}
