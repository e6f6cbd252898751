/*
 * Reacts to Resource results for the auto-pay screen. The action number fixed at construction
 * picks the type the data is cast to and how the fragment is updated. Profile, enrolment-status
 * and payment-method results each store their data and rebind the screen through
 * AutoPayFragment.bindAutoPayView, or show the enrolment view when the data is null. An enrolled
 * status goes on to request the current bill and profile. A successful unenrolment ends in an
 * alert whose button reloads account status through AutoPayClickListener.
 */
package app.account

import com.pelnelio.scm.R

import app.payment.PaymentMethod
import app.payment.model.AccountResponse
import app.payment.model.AutoPayEnrollStatus
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import android.util.TypedValue
import text.StringUtils

class EnrollmentStateObserver(
    private val fragment: AutoPayFragment,
    private val action: Int
) : (Resource<*>) -> Unit {
    /**
     * Null data in branches 0, 4, 5 and the default leaves everything as it is, the progress
     * dialog included. Branches 1 and 2 dismiss the dialog even on null, and branch 3 never
     * dismisses it.
     */
    override fun invoke(result: Resource<*>) {
        when (action) {
            0 -> {
                val isEnrolled = result.data as Boolean?
                if (isEnrolled != null) {
                    fragment.dismissDialog()
                    // False hides the enrolment layout and shows the detail layout, with its
                    // unenrolled block hidden and the not-eligible block shown. True starts an
                    // account-status request instead.
                    if (!isEnrolled) {
                        val binding = fragment.getBinding()
                        AppUtils.hide(binding.enrollmentBinding.root)
                        val detailBinding = binding.detailBinding
                        AppUtils.show(detailBinding.root)
                        AppUtils.hide(detailBinding.llUnenrolled)
                        // Resolve the theme colour; -1 when the attribute is not a colour
                        val typedValue = TypedValue()
                        fragment.requireContext().theme.resolveAttribute(
                            R.attr.cardCornerRadius,
                            typedValue,
                            true
                        )
                        val colorValue: Int =
                            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                                typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT
                            ) typedValue.data else -1
                        AppUtils.setSpacing(detailBinding.llUnenrolled, 0, colorValue, 7)
                        AppUtils.show(detailBinding.llNotEligible)
                    } else {
                        fragment.requestAccountStatus()
                    }
                }
            }

            1 -> {
                val accountResponse = result.data as AccountResponse?
                fragment.dismissDialog()
                if (accountResponse != null) {
                    fragment.setProfileInfo(accountResponse)
                    AutoPayFragment.bindAutoPayView(fragment)
                } else {
                    fragment.showEnrollmentView()
                }
            }

            2 -> {
                val autoPayEnrollStatus = result.data as AutoPayEnrollStatus?
                fragment.dismissDialog()
                if (autoPayEnrollStatus != null) {
                    fragment.setAutoPayData(autoPayEnrollStatus)
                    AutoPayFragment.bindAutoPayView(fragment)
                } else {
                    fragment.showEnrollmentView()
                }
                // Only a non-null, enrolled status triggers the bill and profile requests. A
                // non-enrolled status is still stored and bound, but nothing more is loaded.
                if (autoPayEnrollStatus != null && autoPayEnrollStatus.isEnrolled()) {
                    fragment.requestCurrentBill()
                    fragment.loadProfileData()
                }
            }

            3 -> {
                val paymentMethodData = result.data as PaymentMethod?
                if (paymentMethodData != null) {
                    fragment.setAccountInfo(paymentMethodData)
                    AutoPayFragment.bindAutoPayView(fragment)
                } else {
                    fragment.showEnrollmentView()
                }
            }

            4 -> {
                val data = result.data
                if (data != null) {
                    fragment.dismissDialog()
                    val account = FormDataUtils.getCurrentAccount()
                    // The label replaces {AccountNumber} with the current account's number, so
                    // account 1001 gives "1001_Unenroll Auto Pay". The event carries a freshly
                    // generated session id.
                    fragment.trackEvent(
                        "Billing",
                        "Auto Payment",
                        "Unenroll Auto Pay",
                        StringUtils.replacePlaceholder(
                            "{" + "AccountNumber" + "}_Unenroll Auto Pay",
                            "{" + "AccountNumber" + "}",
                            AppUtils.toSafeString(account?.getServiceAccountNumber()),
                            false
                        ),
                        SessionManager.generateSessionId(),
                        1
                    )
                    // The positive button runs AutoPayClickListener with action 3, which falls
                    // into its else branch and requests account status, so the screen refreshes
                    // once the user confirms.
                    UiHelper.showAlertDialog(
                        fragment.formatResourceStrings(
                            R.string.msgAutoPayUnenrolled,
                            R.string.msgAutoPayUnenrolledVoice
                        ),
                        fragment.requireActivity(),
                        positiveListener = AutoPayClickListener(fragment, 3)
                    )
                }
            }

            5 -> {
                val isUnenrolled = result.data as Boolean?
                if (isUnenrolled != null) {
                    fragment.dismissDialog()
                    // Only true opens the auto-pay details; false just closes the dialog.
                    if (isUnenrolled) {
                        fragment.openAutoPayDetails()
                    }
                }
            }

            else -> if (result.data != null) {
                fragment.dismissDialog()
                fragment.hideKeyboard()
            }
        }
    }
}
