/*
 * Handles a click on the dialog's buttons by branching on the action code fixed at construction.
 * Code 0 submits: it goes through a validating dialog when the owner has validation, and straight
 * to submit otherwise. Every other code clears the owner's view model and then notifies the
 * result.
 */
package accountselector

import android.view.View
import app.binding.DialogBuilder
import app.dispatch3.DispatchAdapter
import text.StringUtils

class ReviewClickListener(val owner: SingleTextFieldDialogFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                if (owner.hasValidation) {
                    val arrayList = ArrayList<Any?>(0)
                    // textField, and passwordField when a password is required, must be non-null
                    // here.
                    arrayList.add(owner.textField!!.errorHandler)
                    if (owner.passwordRequired) {
                        arrayList.add(owner.passwordField!!.errorHandler)
                    }
                    val context = view.context
                    val dialogBuilder: DialogBuilder = StringUtils.createDialogBuilder(context, "getContext(...)", context)
                    dialogBuilder.onPositiveListener = DispatchAdapter(owner, 4)
                    dialogBuilder.validate(arrayList)
                } else {
                    owner.submit()
                }
            }
            else -> {
                owner.viewModel?.clear()
                owner.notifyResult()
            }
        }
    }
}
