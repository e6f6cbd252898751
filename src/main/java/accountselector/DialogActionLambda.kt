package accountselector

import android.view.View

/**
 * Action 0 submits; any other value skips.
 */
class DialogActionLambda(
    val owner: ReviewDetailsFragment,
    val action: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (action != 0) {
            val cb = owner.callback
            if (cb != null) {
                cb.onSkip()
            }
        } else {
            val cb = owner.callback
            if (cb != null) {
                cb.onSubmit()
            }
        }
    }
}
