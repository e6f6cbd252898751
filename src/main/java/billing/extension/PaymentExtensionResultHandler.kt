/*
 * Handles the results of submitting a payment extension from RequestPaymentExtensionFragment: kind
 * 0 is the success result and every other kind is an API error. On success it writes a SUCCESS
 * audit record for the current account. It then opens ExtensionSuccessFragment with the amount
 * type and dates from the host's extensionHolder. When a SET_PAYMENT_EXTENSION call fails with a
 * status other than 102 or 105, it writes a FAILURE audit record and replaces the server message
 * before showing the error.
 */
package billing.extension

import android.os.Bundle
import app.common.AuditStatus
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.error2.ApiErrorDetails

internal class PaymentExtensionResultHandler(
    val kind: Int,
    val fragment: RequestPaymentExtensionFragment
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val host: RequestPaymentExtensionFragment = fragment
        when (kind) {
            0 -> {
                val result = p1 as Resource<Boolean>
                host.dismissDialog()
                // A Resource without data only dismisses the progress dialog.
                if (result.data != null) {
                    val contractAccount =
                        AppUtils.safeString(FormDataUtils.getCurrentAccount()?.serviceAccountNumber)
                    val viewModel = host.getViewModel()
                    // Both audit identifiers come from the same service account number.
                    val accountId =
                        AppUtils.safeString(FormDataUtils.getCurrentAccount()?.serviceAccountNumber)
                    viewModel.logAuditEvent(accountId, contractAccount, "Payment Extension", AuditStatus.SUCCESS, "Contract Account: $contractAccount")
                    // A detached fragment has no context, so the success dialog is skipped, but
                    // the audit record has already been written.
                    if (host.context != null) {
                        val request = host.extensionHolder
                        request.amountType == "T"
                        val amountType = request.amountType
                        val details = request.extension
                        // Missing extension details become empty date strings instead of null
                        // extras.
                        val dueDate = details?.dueDate ?: ""
                        val extensionDate = details?.extensionDate ?: ""
                        val bundle = Bundle()
                        bundle.putDouble("com.pelnelio.scm.AMOUNT", 0.0)
                        bundle.putString("com.pelnelio.scm.AMOUNT_TYPE", amountType)
                        bundle.putString("com.pelnelio.scm.DUE_DATE", dueDate)
                        bundle.putString("com.pelnelio.scm.EXTENSION_DATE", extensionDate)
                        val fragmentManager = host.childFragmentManager
                        // Closing the success dialog sends the host back.
                        val onClose = { host.goBack() }
                        val successDialog = ExtensionSuccessFragment()
                        successDialog.arguments = bundle
                        successDialog.onClose = onClose
                        successDialog.show(fragmentManager, "ExtensionSuccessDialogFragment")
                    }
                }
            }

            else -> {
                val result = p1 as Resource<ApiErrorDetails>
                host.dismissDialog()
                val error = result.data
                if (error != null) {
                    val tag = error.tag

                    if (tag == "SET_PAYMENT_EXTENSION") {
                        val statusCode = error.statusCode

                        // Statuses 102 and 105 keep their original message and write no audit
                        // record.
                        if (statusCode != 105 && statusCode != 102) {
                            val contractAccount =
                                AppUtils.safeString(FormDataUtils.getCurrentAccount()?.serviceAccountNumber)
                            val viewModel = host.getViewModel()
                            val accountId =
                                AppUtils.safeString(FormDataUtils.getCurrentAccount()?.serviceAccountNumber)
                            viewModel.logAuditEvent(accountId, contractAccount, "Payment Extension", AuditStatus.FAILURE, "Contract Account: $contractAccount")
                            error.message = "Payment Extension is Unsuccessful. Please try again"
                        }
                    }
                    // Every non-null error reaches showErrorMessage, whether or not its message
                    // was replaced.
                    host.showErrorMessage(error)
                }
            }
        }
    }
}
