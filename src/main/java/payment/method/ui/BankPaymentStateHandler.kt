/*
 * Routes results for AddPaymentMethodFragment's add-card screen. The variant fixed at construction
 * decides which Resource payload invoke expects and how the fragment reacts. Most branches cast
 * getContent() to their own type and do nothing when it is null; otherwise they first dismiss the
 * fragment's dialog. Loaded states and tokens feed later steps, and a saved payment method opens a
 * confirmation dialog whose button is a PaymentClickListener. Error details lead to a retry
 * snackbar, a no-connection dialog or an error message, and both retry paths use the error's tag.
 */
package payment.method.ui

import app.payment.AddPaymentMethodResponseData
import app.payment.PaymentConstants
import app.result.Resource
import app.payment.AuthToken2
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper
import com.pelnelio.scm.module.common.model.SCMState
import app.error2.ApiErrorDetails
import app.util4.StringResolver
import java.util.ArrayList

/**
 * Variants 0 to 4 each select one branch of invoke, and any other value is treated as an error
 * result carrying ApiErrorDetails.
 */
class BankPaymentStateHandler(
    private val owner: AddPaymentMethodFragment,
    private val variant: Int,
) : Function1<Any, Unit> {

    override fun invoke(value: Any) {
        // A value that is not a Resource throws ClassCastException here, before any branch runs.
        val resource = value as Resource<*>
        val fragment = owner

        when (variant) {
            0 -> {
                // Variant 0: the loaded state list replaces fragment.items, and the spinner box is
                // checked.
                val states = resource.getContent() as ArrayList<SCMState>?
                if (states != null) {
                    fragment.dismissDialog()
                    fragment.items = states
                    fragment.binding.spinnerField.box.setChecked(true)
                    // For a saved card, scmState is swapped for the matching entry of the fresh
                    // list. An item matches when its code or its name equals scmState's code,
                    // ignoring case, and if nothing matches scmState becomes null. Example: a held
                    // code "tx" is replaced by the item with code "TX".
                    if (fragment.isSavedCard()) {
                        val iterator = fragment.items.iterator()
                        while (true) {
                            if (!iterator.hasNext()) {
                                fragment.scmState = null
                                break
                            }
                            val item = iterator.next()
                            if (!item.stateCode.equals(fragment.scmState?.stateCode, true) &&
                                !item.stateName.equals(fragment.scmState?.stateCode, true)
                            ) {
                                continue
                            }
                            fragment.scmState = item
                            break
                        }
                    }
                }
            }

            // Variant 1: once a token arrives, the dialog closes and the card is submitted.
            1 -> if (resource.getContent() as AuthToken2? != null) {
                fragment.dismissDialog()
                fragment.submitAddCard()
            }

            2 -> {
                val response = resource.getContent() as AddPaymentMethodResponseData?
                if (response != null) {
                    fragment.dismissDialog()
                    // The returned token GUID and customer reference are copied onto paymentMethod
                    // before the confirmation dialog opens. If paymentMethod is null, both writes
                    // are skipped.
                    fragment.paymentMethod?.paymentTokenGuid = response.paymentTokenGuid
                    fragment.paymentMethod?.customerRefNum = response.customerRefNumber
                    // When the arguments' action is 1, the success message is sent with an empty
                    // title and text.
                    if (PaymentConstants.getAction(fragment.getArguments()) == 1) {
                        fragment.showAccountMessage("", 1, "")
                    } else {
                        fragment.showAccountMessage("Add Payment Method", 1, "Payment Method added successfully")
                    }
                    val message = if (fragment.isSavedCard()) {
                        fragment.formatResourceStrings(2131955165, 2131955166)
                    } else {
                        fragment.formatResourceStrings(2131955165, 2131955166)
                    }
                    UiHelper.showAlertDialog(
                        message,
                        fragment.requireActivity(),
                        positiveListener = PaymentClickListener(fragment, 4)
                    )
                    // The next button is re-enabled once the save succeeds.
                    AppUtils.enable(fragment.binding.checkField.btnNext)
                }
            }

            3 -> {
                resource as Resource<*>
                // Variant 3 does not read the payload. Any result dismisses the dialog and shows
                // an alert whose button runs PaymentClickListener variant 5.
                fragment.dismissDialog()
                AppUtils.orEmpty(FormDataUtils.getCurrentAccount()?.customerNumber)
                UiHelper.showAlertDialog(
                    fragment.formatResourceStrings(2131955234, 2131955235),
                    fragment.requireActivity(),
                    positiveListener = PaymentClickListener(fragment, 5)
                )
            }

            4 -> {
                resource as Resource<*>
                fragment.dismissDialog()
                // Variant 4 resumes the step recorded in pendingAction: 1 resubmits the card and 2
                // updates the profile. Any other value only dismisses the dialog.
                when (fragment.pendingAction) {
                    1 -> fragment.submitAddCard()
                    2 -> fragment.updatePaymentProfile()
                }
            }

            else -> {
                val error = resource.getContent() as ApiErrorDetails?
                if (error != null) {
                    fragment.dismissDialog()
                    // The failure message and the button below both depend on the tag
                    // ADD_CARD_PROFILE.
                    if (error.tag == "ADD_CARD_PROFILE") {
                        if (PaymentConstants.getAction(fragment.getArguments()) == 1) {
                            fragment.showAccountMessage("", 0, "")
                        } else {
                            fragment.showAccountMessage("", 0, "Unable to Add Payment Method")
                        }
                    }
                    // For status codes 102 and 103, a snackbar's action calls retryRequest with
                    // the error's tag, or an empty string if the tag is null. Nothing is shown
                    // when the fragment has no activity.
                    when (error.statusCode) {
                        102, 103 -> {
                            val activity = fragment.getActivity()
                            if (activity != null) {
                                UiHelper.showActivitySnackbar(
                                    activity,
                                    error.message,
                                    -2,
                                    StringResolver.getString(2131953610, 2131953611),
                                    { fragment.retryRequest(error.tag.orEmpty()) }
                                )
                            }
                        }
                        // Status 105 shows the no-connection dialog, and its callback retries with
                        // the same tag.
                        105 -> fragment.showNoConnectionDialog { fragment.retryRequest(error.tag.orEmpty()) }
                        else -> {
                            // Every other code shows the error message. The next button is
                            // re-enabled first only when the tag is ADD_CARD_PROFILE.
                            if (error.tag == "ADD_CARD_PROFILE") {
                                AppUtils.enable(fragment.binding.checkField.btnNext)
                            }
                            fragment.showErrorMessage(error)
                        }
                    }
                }
            }
        }
    }
}
