/*
 * Routes LiveData results from the payment-arrangement screen back into
 * PaymentArrangementFragment, and the constructor's kind picks the branch that handles the value.
 * Every branch first casts the value to the expected Resource type and dismisses the host's
 * progress dialog. It then acts only when the Resource carries data. Kind 0 reports an enrolment,
 * 1 stores eligibility and refreshes the UI, and 2 stores the account summary and requests the
 * installment plan. Any other kind treats the value as an API error.
 */
package billing.extension

import app.base.BaseBottomSheetDialogFragment
import app.util4.StringResolver
import app.result.Resource
import app.util.DateUtils
import app.util.AppUtils
import app.util.UiHelper
import app.payment.model.AccountSummary
import app.payment.model.ExtensionDetails
import com.pelnelio.scm.R
import app.error2.ApiErrorDetails

// One observer body per "kind": enrolment result, eligibility, installment plan and API errors.
internal class PaymentExtensionEventHandler(
    val kind: Int,
    val fragment: PaymentArrangementFragment
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val host = fragment
        when (kind) {
            0 -> {
                // The type argument in this cast is unchecked, and a null or non-Resource value
                // throws ClassCastException.
                val result = p1 as Resource<Boolean>
                host.dismissDialog()
                val enrolled = result.data
                if(enrolled != null) {
                    val sheet = host.childFragmentManager.findFragmentByTag("PaymentExtBottomSheetDialogFragment")
                    // Closes the review sheet, if one was shown under this tag, before the
                    // confirmation snackbar appears.
                    if(sheet is BaseBottomSheetDialogFragment) sheet.dismiss()
                    host.paymentExtensionState?.let { extension ->
                        if(DateUtils.isPastDate(extension.extensionDate, "MM-dd-yyyy")) {
                            val activity = host.requireActivity()
                            val message = StringResolver.resolve(R.string.ML_Common_PaymentExtensionSetupSuccessful, R.string.ML_Common_ExtensionInProcess)
                            val closeText = host.getString(R.string.ML_Button_Close)
                            UiHelper.showActivitySnackbar(activity, message, actionText = closeText)
                        } else {
                            val activity = host.requireActivity()
                            // Placeholders are matched case-sensitively. If the resolved string
                            // lacks {Extended date} or {Due Amount}, that part stays unchanged.
                            val template = StringResolver.resolve(R.string.ML_DueAmount_Label_ExtendedDate, R.string.ML_Common_ExtensionRequested).replace("{Extended date}", DateUtils.reformatDate(extension.extensionDate, "MM-dd-yyyy", "MMMM dd, yyyy", false), false)
                            val message = template.replace("{Due Amount}", AppUtils.formatCurrency(extension.amount), false)
                            val closeText = host.getString(R.string.ML_Button_Close)
                            UiHelper.showActivitySnackbar(activity, message, actionText = closeText)
                        }
                    }
                }
            }

            1 -> {
                val result = p1 as Resource<ExtensionDetails>
                host.dismissDialog()
                val details = result.data
                if(details != null) {
                    host.paymentExtensionState = details
                    host.updatePaymentExtensionUi()
                    host.updateInstallmentUi()
                }
            }

            2 -> {
                val result = p1 as Resource<AccountSummary>
                host.dismissDialog()
                val summary = result.data
                if(summary != null) {
                    // The summary is stored before requestInstallmentPlan runs.
                    host.installmentState = summary
                    host.requestInstallmentPlan()
                }
            }
            else -> {
                val result = p1 as Resource<ApiErrorDetails>
                host.dismissDialog()
                val error = result.data
                if(error != null) {
                    val tag = error.tag
                    when(error.statusCode) {
                        // If the fragment is no longer attached to an activity, nothing is shown
                        // for status 102 or 103.
                        102, 103 -> host.activity?.let { activity ->
                            if (tag == "GET_PREFERENCE") {
                                // The positive button's listener calls showErrorMessage, so this
                                // alert comes before the regular error message instead of
                                // replacing it.
                                UiHelper.showAlertDialog(error.message, activity, positiveText = StringResolver.resolve(R.string.ML_BTN_ReadMore, R.string.ML_BTN_ReadMore_Billing), positiveListener = { host.showErrorMessage(error) })
                            } else {
                                host.showErrorMessage(error)
                            }
                        }
                        // The regular error message appears only after the no-connection dialog
                        // calls back.
                        105 -> host.showNoConnectionDialog { host.showErrorMessage(error) }
                        else -> {
                            when(tag) {
                                "SET_PAYMENT_EXTENSION" -> host.view?.let {
                                    // A failed extension submission goes to a snackbar on the
                                    // fragment's view instead of showErrorMessage. If there is no
                                    // view, nothing is shown.
                                    UiHelper.showViewSnackbar(it, error.message, -1, host.getString(2131956338))
                                }
                                else -> host.showErrorMessage(error)
                            }

                        }
                    }
                }
            }
        }
    }
}
