/*
 * Handles the same kinds of results as BankPaymentStateHandler, but for BankAccountFragment's
 * bank-account flow. The variant fixed at construction selects which Resource payload invoke
 * expects and what the fragment does next. Besides loading states and a token, it fills the bank
 * name from a lookup and confirms a saved profile with a dialog wired to
 * PaymentOptionClickListener. After a payment-method result, it files a service request through
 * the view model's helper and then shows another dialog. Errors branch on status code to a retry
 * snackbar, a no-connection dialog or an error message.
 */
package payment.method.ui

import app.common.UserBehaviour
import app.payment.AddPaymentMethodResponseData
import app.payment.AuthToken2
import app.payment.BankInfo
import app.payment.PaymentConstants
import app.payment.PaymentMethod
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper
import com.pelnelio.scm.module.common.model.SCMState
import app.error2.ApiErrorDetails
import app.util4.StringResolver
import java.util.ArrayList

class PaymentStateHandler(
    private val owner: BankAccountFragment,
    private val variant: Int,
) : Function1<Any, Unit> {

    override fun invoke(value: Any) {
        val resource = value as Resource<*>
        val fragment = owner

        when (variant) {
            // Variant 0: a non-null token dismisses the dialog and submits the bank profile.
            0 -> if (resource.getContent() as AuthToken2? != null) {
                fragment.dismissDialog()
                fragment.submitBankProfile()
            }

            1 -> {
                val states = resource.getContent() as ArrayList<SCMState>?
                if (states != null) {
                    fragment.dismissDialog()
                    fragment.states = states
                    fragment.binding.billingAddField.box.setChecked(true)
                    // When isSaving is true, selectedState is replaced by the entry whose code or
                    // name equals its code, ignoring case. If no entry matches, selectedState is
                    // cleared to null.
                    if (fragment.isSaving) {
                        val iterator = fragment.states.iterator()
                        while (true) {
                            if (!iterator.hasNext()) {
                                fragment.selectedState = null
                                break
                            }
                            val item = iterator.next()
                            if (!item.stateCode.equals(fragment.selectedState?.stateCode, true) &&
                                !item.stateName.equals(fragment.selectedState?.stateCode, true)
                            ) {
                                continue
                            }
                            fragment.selectedState = item
                            break
                        }
                    }
                }
            }

            2 -> {
                val bankInfo = resource.getContent() as BankInfo?
                if (bankInfo != null) {
                    fragment.dismissDialog()
                    // Variant 2 writes the looked-up bank name, or an empty string if it is null,
                    // into the field and sets isBankNameLoaded. A null payload leaves the flag
                    // unchanged.
                    fragment.bankNameField?.setValue(AppUtils.orEmpty(bankInfo.bankName))
                    fragment.isBankNameLoaded = true
                }
            }

            3 -> {
                val response = resource.getContent() as AddPaymentMethodResponseData?
                if (response != null) {
                    fragment.dismissDialog()
                    // The token GUID and customer reference are stored on paymentMethod before the
                    // dialog using PaymentOptionClickListener variant 6 appears. A null
                    // paymentMethod skips both writes.
                    fragment.paymentMethod?.paymentTokenGuid = response.paymentTokenGuid
                    fragment.paymentMethod?.customerRefNum = response.customerRefNumber
                    if (PaymentConstants.getAction(fragment.getArguments()) == 1) {
                        fragment.showPaymentInfoMessage("", 1, "")
                    } else {
                        fragment.showPaymentInfoMessage("Add Payment Method", 1, "Payment Method added successfully")
                    }
                    UiHelper.showAlertDialog(
                        fragment.formatResourceStrings(2131955165, 2131955166),
                        fragment.requireActivity(),
                        positiveListener = PaymentOptionClickListener(fragment, 6)
                    )
                    AppUtils.enable(fragment.binding.nextAccountBtn.btnNext)
                }
            }

            // Variant 4 checks only that a PaymentMethod came back; its contents are not read.
            4 -> if (resource.getContent() as PaymentMethod? != null) {
                fragment.dismissDialog()
                val customerNumber = AppUtils.orEmpty(FormDataUtils.getCurrentAccount()?.customerNumber)
                val viewModel = fragment.getViewModel()
                val accountNumber = AppUtils.orEmpty(FormDataUtils.getCurrentAccount()?.serviceAccountNumber)
                // The service request uses the current account's service account number and
                // customer number, each empty when the account or the field is null. It is created
                // before the alert is shown.
                viewModel.helper.createServiceRequest(
                    accountNumber,
                    customerNumber,
                    "Billing",
                    UserBehaviour.PAYMENT_METHOD,
                    null,
                    null,
                    "",
                    "Payment Method",
                    "",
                    true
                )
                UiHelper.showAlertDialog(
                    fragment.formatResourceStrings(2131955234, 2131955235),
                    fragment.requireActivity(),
                    positiveListener = PaymentOptionClickListener(fragment, 7)
                )
            }

            5 -> {
                resource as Resource<*>
                fragment.dismissDialog()
                // Variant 5 resumes nextAction: 1 resubmits the bank profile and 2 saves the
                // payment profile. Other values only dismiss the dialog.
                when (fragment.nextAction) {
                    1 -> fragment.submitBankProfile()
                    2 -> fragment.savePaymentProfile()
                }
            }

            else -> {
                val error = resource.getContent() as ApiErrorDetails?
                if (error != null) {
                    fragment.dismissDialog()
                    // A failed ADD_BANK_PROFILE request is reported, with empty text when the
                    // arguments' action is 1.
                    if (error.tag == "ADD_BANK_PROFILE") {
                        if (PaymentConstants.getAction(fragment.getArguments()) == 1) {
                            fragment.showPaymentInfoMessage("", 0, "")
                        } else {
                            fragment.showPaymentInfoMessage("", 0, "Unable to Add Payment Method")
                        }
                    }
                    when (error.statusCode) {
                        102, 103 -> {
                            val activity = fragment.getActivity()
                            if (activity != null) {
                                // For codes 102 and 103, the snackbar's action passes the error's
                                // tag, or an empty string if the tag is null, to eventHelpText. No
                                // snackbar appears without an activity.
                                UiHelper.showActivitySnackbar(
                                    activity,
                                    error.message,
                                    -2,
                                    StringResolver.getString(2131953610, 2131953611),
                                    { fragment.eventHelpText(error.tag.orEmpty()) }
                                )
                            }
                        }
                        // Status 105 shows the no-connection dialog with the same eventHelpText
                        // callback.
                        105 -> fragment.showNoConnectionDialog { fragment.eventHelpText(error.tag.orEmpty()) }
                        else -> {
                            // An ADD_BANK_PROFILE error only re-enables the next button here. A
                            // GET_BANK_NAME error has its message replaced by a resource string
                            // before it is shown. Any other tag is shown as received.
                            if (error.tag == "ADD_BANK_PROFILE") {
                                AppUtils.enable(fragment.binding.nextAccountBtn.btnNext)
                            } else if (error.tag == "GET_BANK_NAME") {
                                error.message = fragment.formatResourceStrings(2131955236, 2131955237)
                                fragment.showErrorMessage(error)
                            } else {
                                fragment.showErrorMessage(error)
                            }
                        }
                    }
                }
            }
        }
    }
}
