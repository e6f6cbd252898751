package listener

import androidx.fragment.app.DialogFragment
import app.common.ErrorListener
import app.stopservice.DynamicFormFragment

/**
 * Controller of the confirmation sheet that a start, stop or transfer service request shows once
 * the server has taken it (reviewValues: confirmation number, date, time slot, address): the
 * sheet's button ends the request flow and closes the service screen. With [keepScreen] the
 * screen stays open and only the sheet is dismissed.
 */
class ReviewDialogListener(
    private val fragment: DynamicFormFragment,
    val reviewValues: HashMap<String, String>,
    private val keepScreen: Boolean
) : ErrorListener {
    override fun onError(error: Throwable?, code: Int) {
        fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        if (!keepScreen) fragment.activity?.finish()
    }
}
