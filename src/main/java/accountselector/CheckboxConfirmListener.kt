/*
 * Handles the review screen's confirm and decline buttons: any non-zero action declines through
 * the fragment's callback, and action 0 confirms. Confirmation depends on the option row. When
 * that row is shown and its checkbox is unchecked, a snackbar with a close action says the
 * question is required, and no callback runs.
 */
package accountselector

import android.view.View
import android.widget.LinearLayout
import app.network.NetworkRequestHandler
import app.util.UiHelper
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMCheckBox

class CheckboxConfirmListener(
    val owner: ReviewDetailsFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (action != 0) {
            val cb = owner.callback
            if (cb != null) {
                cb.onDecline()
            }
        } else {
            val optionContainer = owner.binding!!.optionControl.root as LinearLayout
            // Visibility 0 is View.VISIBLE, so a hidden or gone option row lets confirmation
            // through without the checkbox.
            if (optionContainer.visibility == 0) {
                val optionCheckbox = owner.binding!!.optionControl.second as SCMCheckBox
                if (!optionCheckbox.isChecked) {
                    val rootView = owner.view
                    if (rootView != null) {
                        val message = owner.formatResourceStrings(
                            R.string.authentication_service_q_required_question,
                            R.string.authentication_service_q_required_answer
                        )
                        val actionLabel = owner.getString(R.string.common_close_button)
                        UiHelper.showSnackbarAction(
                            rootView,
                            message,
                            -1,
                            actionLabel,
                            0,
                            null,
                            null,
                            2,
                            3568
                        )
                    }
                    // Returns even when the fragment has no view and no snackbar could be shown,
                    // so onConfirm is never reached while the box is unchecked.
                    return
                }
            }

            val cb = owner.callback
            if (cb != null) {
                cb.onConfirm()
            }
        }
    }
}
