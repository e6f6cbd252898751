/*
 * Handles the taps of an amount-selection dialog, and kind, fixed at construction, decides which
 * tap this listener serves: 0 confirms, 1 picks the first option, and any other value picks the
 * entered amount. All state lives on the owning PaymentAmountDialogFragment: the option taps set
 * its amountType (1, 2 or 3), and the confirm tap reads it.
 */
package billing.payment

import android.view.View
import app.common.FormValidator
import app.util.AppUtils
import app.util.FieldValidator
import app.util.UiHelper

class AmountClickListener(
    val owner: PaymentAmountDialogFragment,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val f = owner
        when (kind) {
            0 -> { // confirm the selected amount
                val amountField = f.amountField
                // The field text is converted with the previous otherAmount as the fallback
                // argument. The result is written back to otherAmount even when amountType is not
                // 3.
                val entered = AppUtils.toDoubleOrDefault(amountField?.editText?.text.toString(), f.otherAmount)
                f.otherAmount = entered
                // Types 1 and 2 ignore the field and use the stored total or due amount. For
                // example, with amountType 1 and totalAmount 0.0 the alert below is shown instead
                // of closing.
                val amount = when (f.amountType) {
                    1 -> f.totalAmount
                    2 -> f.dueAmount
                    else -> entered
                }
                when (f.amountType) {
                    1 -> {
                        if (amount <= 0.0) {
                            val activity = f.activity
                            if (activity != null) {
                                UiHelper.showAlertDialog(
                                    f.getLabelText(2131952783, 2131952784),
                                    activity
                                )
                            }
                        } else {
                            f.closeDialog()
                            f.listener?.updateAmountDue(f.amountType, amount)
                        }
                    }
                    3 -> {
                        val amountField2 = f.amountField
                        // Clearing first keeps repeated confirm taps from stacking another
                        // FieldValidator each time.
                        amountField2?.fieldValidation?.validators?.clear()
                        f.amountField?.addValidators(
                            FieldValidator(
                                f.getLabelText(2131952783, 2131952784),
                                5
                            )
                        )
                        // This branch neither closes the dialog nor calls the listener itself. The
                        // validation outcome goes to the SliderUpdateTask callback together with
                        // the entered amount.
                        val callback = FormValidator(f.requireContext())
                        callback.callback = SliderUpdateTask(f, entered)
                        // amountField is asserted non-null here and throws if the field was never
                        // set.
                        callback.validate(f.amountField!!.fieldValidation)
                    }
                }
            }
            1 -> { // select the first amount option
                // Re-tapping the option that is already selected skips updateAmountSelection.
                if (f.amountType != 1) {
                    f.amountType = 1
                    f.updateAmountSelection()
                }
            }
            else -> { // select the entered amount and focus its field
                if (f.amountType != 3) {
                    f.amountType = 3
                    f.updateAmountSelection()
                    f.amountField?.editText?.requestFocus()
                    val editText = f.amountField?.editText
                    if (editText != null) {
                        // requireContext throws when the fragment is not attached, so the keyboard
                        // is only shown while it is attached.
                        f.requireContext()
                        AppUtils.showKeyboard(editText)
                    }
                } else {
                    f.amountField?.editText?.requestFocus()
                    val editText2 = f.amountField?.editText
                    if (editText2 != null) {
                        f.requireContext()
                        AppUtils.showKeyboard(editText2)
                    }
                }
            }
        }
    }
}
