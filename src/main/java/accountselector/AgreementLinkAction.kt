package accountselector

import android.view.View

/**
 * The clickable phrases of the review step's terms: 0 opens the terms (the host's next-step
 * action), any other the text-to-pay details (its done action).
 */
class AgreementLinkAction(val owner: ReviewDetailsFragment, val action: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        val callback = owner.callback ?: return
        if (action == 0) callback.onStepNext() else callback.onStepDone()
    }
}
