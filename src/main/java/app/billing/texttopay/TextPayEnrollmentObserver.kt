/*
 * Handles the Resource results that a text-to-pay screen observes, picking one handler by the case
 * number given at construction: enrollment status, account response, a boolean resend-or-unenroll
 * result, or a payment method. Each branch casts the resource data and does nothing while it is
 * null; otherwise it dismisses the host's dialog and updates the host fragment's shared fields and
 * its binding. The branches depend on each other through these fields. Case 0 sets profile and
 * tokenGuid, case 1 reads them to fill the enrolled card, and the last case sets paymentInfo,
 * which cases 0 and 2 put into outgoing notifications.
 */
package app.billing.texttopay

import app.payment.PaymentMethod
import app.payment.model.TextToPayData
import app.payment.model.EnrollStatus
import app.payment.model.AccountResponse
import app.result.Resource
import app.context.CommonUtils
import app.util.AppUtils
import app.account2.CustomerAccount
import resources.ResourceUtils
import app.util5.SelectedAccountHolder
import app.util.SessionManager
import app.util.UiHelper
import app.compat.ColorResolver
import coroutines2.IoDispatcher
import app.util.FormDataUtils
import android.graphics.drawable.GradientDrawable
import text.StringUtils

import android.text.TextUtils
import android.view.View

import com.pelnelio.scm.R

/**
 * Handles the text-to-pay results observed by [TextToPayFragment2]; [caseId] selects
 * whether an enroll status, an account response, a resend/unenroll result or a payment method is handled.
 */
class TextPayEnrollmentObserver(
    val fragment: TextToPayFragment2,
    val caseId: Int
) : (Any?) -> Unit {
    /**
     * The unchecked cast means any argument that is not a Resource throws ClassCastException
     * before any branch runs.
     */
    override fun invoke(p1: Any?): Unit {
        val resource = p1 as Resource<*>
        val host = fragment
        // Only 0, 1 and 2 have their own branch; every other caseId is handled as a payment-method
        // result.
        when (caseId) {
            0 -> {
                // A resource without data is ignored entirely, so the dialog stays open until a
                // resource carrying data arrives.
                val status = resource.data as EnrollStatus?
                if (status != null) {
                    host.dismissDialog()
                    val list = status.preferences
                    if (list != null) {
                        // Keeps preferences whose status is 0 or 1; a null entry in the list makes
                        // the !! throw. For example, statuses [2, 0, 1] leave [0, 1].
                        val validPrefs = list.filter {
                            it!!.status == 0 || it.status == 1
                        }.toMutableList()
                        if (validPrefs.isNotEmpty()) {
                            // The last kept preference becomes the profile, so with [0, 1] the
                            // status-1 entry wins, and case 1 then shows the success state.
                            host.profile = validPrefs[validPrefs.size - 1]
                            host.hideKeyboard()
                            val value = host.billingViewModel
                            value.enrollAccount(AppUtils.formatAccountNumber(FormDataUtils.getCurrentAccount()?.serviceAccountNumber))
                            // The token is stored after enrollAccount is called; case 1 reads it
                            // back and passes it to fetchProfileByToken.
                            host.tokenGuid = status.uuId
                        } else {
                            // No usable preference but a profile left from an earlier result: a
                            // notification is sent for that profile, and then the profile is
                            // cleared.
                            if (host.profile != null) {
                                SessionManager.getLoginData()?.let { session ->
                                    val selectedPhone = try {
                                        AppUtils.formatPhoneNumber(host.profile?.phoneNumber)
                                    } catch (e: Exception) {
                                        ""
                                    }

                                    // When no account is selected yet, the shared holder is filled
                                    // from the loaded accounts, using the default account first
                                    // and otherwise the first one; an empty list leaves it null.
                                    if (SelectedAccountHolder.selectedAccount == null) {
                                        val accounts = ResourceUtils.loadAccounts(
                                            2,
                                            null,
                                            IoDispatcher.io
                                        ) as List<CustomerAccount>
                                        // Prefer the default account, otherwise fall back to the first one
                                        val defaultAccount = accounts.firstOrNull { it.defaultAccount }
                                            ?: accounts.firstOrNull()
                                        SelectedAccountHolder.selectedAccount = defaultAccount
                                    }
                                    // With no selected account the block is skipped and no
                                    // notification is sent, but the profile is still cleared
                                    // below.
                                    SelectedAccountHolder.selectedAccount?.let { account ->
                                        val textToPayData = TextToPayData()
                                        textToPayData.accountNumber = account.serviceAccountNumber
                                        textToPayData.uuId = session.uuid
                                        textToPayData.textTopayId = AppUtils.formatTextTopayId(host.profile?.textTopayId)
                                        textToPayData.phoneNumber = selectedPhone
                                        textToPayData.paymentMethod = host.paymentInfo
                                        // The false flag separates this send from the one in case
                                        // 2, which passes true.
                                        host.getViewModel().getBillingApi().sendTextToPayNotification(textToPayData, false)
                                    }
                                }
                                // Clearing the profile means a later empty result skips the send,
                                // and case 1 then falls into its else styling.
                                host.profile = null
                            }
                            // Runs whenever the filtered list is empty, whether or not a profile
                            // existed.
                            host.applyCardStyles()
                        }
                    }
                }
                return
            }
            1 -> {
                val accountResponse = resource.data as AccountResponse?
                if (accountResponse != null) {
                    host.dismissDialog()
                    // Stored before use because the amount-due text below reads it back through
                    // host.requestState.
                    host.requestState = accountResponse
                    // This is the token saved in case 0; it is read here and passed to
                    // fetchProfileByToken at the end of this branch.
                    val tokenGuid = host.tokenGuid
                    val fragmentBinding = host.binding
                    // binding must be non-null here or the !! throws. textToPayBinding and
                    // fragmentContainer are the same formBinding object under two names.
                    val textToPayBinding = fragmentBinding!!.formBinding
                    val fragmentContainer = fragmentBinding.formBinding
                    // Enrolled: the enrolled card shows in place of the not-enrolled one.
                    AppUtils.hide(fragmentBinding.cardBinding.root)
                    AppUtils.show(textToPayBinding.root)
                    AppUtils.applyCardStyle(textToPayBinding.root)
                    AppUtils.applyHeaderStyle(fragmentContainer.headerView)
                    AppUtils.applyCardStyle(fragmentContainer.firstField.root)
                    // Profile status picks the style. A status of 1 shows success, and 0 shows
                    // pending. Any other value, including a null profile, shows the notice
                    // styling. isEnrollmentPending is true only for 0.
                    val localStatus = host.profile?.status
                    var rgbaColor: Int
                    if (localStatus == 1) {
                        fragmentContainer.switchField.setTextColor(ColorResolver.resolveColor(CommonUtils.getAppContext(), R.color.btntext_success))
                        fragmentContainer.switchField.setText(host.getString(R.string.hello))
                        fragmentContainer.spinnerField.setText(host.formatResourceStrings(R.string.accounts_successfully_linked_message, R.string.accounts_successfully_linked_message_detail))
                        // Every branch builds a new rounded GradientDrawable with the same corner
                        // radius; only the text, message and background colour differ.
                        val drawableBuilder = GradientDrawable()
                        drawableBuilder.cornerRadius = ResourceUtils.getDimensionValue(R.dimen.default_corner_radius)
                        rgbaColor = ColorResolver.resolveColor(CommonUtils.getAppContext(), R.color.billing_status_bg_success)
                        drawableBuilder.setColor(rgbaColor)
                        fragmentContainer.footerView.setBackground(drawableBuilder)
                        host.isEnrollmentPending = false
                    } else if (localStatus == 0) {
                        fragmentContainer.switchField.setTextColor(ColorResolver.resolveColor(CommonUtils.getAppContext(), R.color.textprimary))
                        fragmentContainer.switchField.setText(host.getString(R.string.text_to_pay_status_pending))
                        fragmentContainer.spinnerField.setText(host.formatResourceStrings(R.string.billing_enrollment_pending_notice_top, R.string.billing_enrollment_pending_notice_bottom))
                        val drawableBuilder = GradientDrawable()
                        drawableBuilder.cornerRadius = ResourceUtils.getDimensionValue(R.dimen.default_corner_radius)
                        rgbaColor = ColorResolver.resolveColor(CommonUtils.getAppContext(), R.color.billing_notice_color)
                        drawableBuilder.setColor(rgbaColor)
                        fragmentContainer.footerView.setBackground(drawableBuilder)
                        host.isEnrollmentPending = true
                    } else {
                        fragmentContainer.switchField.setTextColor(ColorResolver.resolveColor(CommonUtils.getAppContext(), R.color.textprimary))
                        fragmentContainer.switchField.setText(host.getString(R.string.remove))
                        fragmentContainer.spinnerField.setText(host.formatResourceStrings(R.string.billing_enrollment_notice_top, R.string.billing_enrollment_notice_bottom))
                        val drawableBuilder = GradientDrawable()
                        drawableBuilder.cornerRadius = ResourceUtils.getDimensionValue(R.dimen.default_corner_radius)
                        rgbaColor = ColorResolver.resolveColor(CommonUtils.getAppContext(), R.color.billing_disconnect_notice_bg)
                        drawableBuilder.setColor(rgbaColor)
                        fragmentContainer.footerView.setBackground(drawableBuilder)
                        host.isEnrollmentPending = false
                    }
                    // A null profile passes a null phone number to the formatter.
                    fragmentContainer.secondField.textView.setText(AppUtils.formatPhoneDisplay(host.profile?.phoneNumber))
                    val textView = fragmentContainer.firstField.textView
                    // requestState was just set from this response, so the amount due comes from
                    // the current result.
                    val accountText = host.requestState?.let { AppUtils.formatCurrency(it.amountDue) }
                    textView.setText(accountText)
                    // The payment-method field shows a dash until a payment-method result replaces
                    // it.
                    fragmentContainer.thirdField.textView.setText("-")
                    // Uses the profile's payment token, which is null if no profile is set,
                    // together with the token saved before the UI updates.
                    host.fetchProfileByToken(host.profile?.paymentToken, tokenGuid)
                }
                return
            }
            2 -> {
                // True means the activation link was resent; false means the account was
                // unenrolled.
                val deleteSuccess = resource.data as Boolean?
                if (deleteSuccess != null) {
                    host.dismissDialog()
                    if (deleteSuccess == true) {
                        // requireActivity throws when the fragment is not attached, so the
                        // snackbar is shown only when getActivity is non-null. The logging and
                        // resend below still run either way.
                        if (host.getActivity() != null) {
                            UiHelper.showFragmentSnackbar(
                                host.requireActivity(),
                                host.formatResourceStrings(
                                    R.string.data_security_messages_enrollment_success_confirmation_meg,
                                    R.string.data_security_messages_enrollment_success_confirmation
                                ),
                                0,
                                host.getString(R.string.text_to_pay_note_icon),
                                null,
                                1
                            )
                        }
                        host.logEvent(
                            "Resend Activiation Link for Text To Pay",
                            1,
                            StringUtils.replaceToken("Resend Text Confirmation for Text To Pay",
                                "{AccountNumber}",
                                AppUtils.formatAccountNumber(FormDataUtils.getCurrentAccount()?.serviceAccountNumber),
                                false
                            )
                        )
                        // This is the same account selection and payload as case 0, so changes to
                        // one likely need the other.
                        SessionManager.getLoginData()?.let { session ->
                            val selectedPhone = try {
                                AppUtils.formatPhoneNumber(host.profile?.phoneNumber)
                            } catch (e: Exception) {
                                ""
                            }
                            if (SelectedAccountHolder.selectedAccount == null) {
                                val accounts = ResourceUtils.loadAccounts(
                                    2,
                                    null,
                                    IoDispatcher.io
                                ) as List<CustomerAccount>
                                val defaultAccount = accounts.firstOrNull { it.defaultAccount }
                                    ?: accounts.firstOrNull()
                                SelectedAccountHolder.selectedAccount = defaultAccount
                            }
                            SelectedAccountHolder.selectedAccount?.let { account ->
                                val textToPayData = TextToPayData()
                                textToPayData.accountNumber = account.serviceAccountNumber
                                textToPayData.uuId = session.uuid
                                textToPayData.textTopayId = AppUtils.formatTextTopayId(host.profile?.textTopayId)
                                textToPayData.phoneNumber = selectedPhone
                                textToPayData.paymentMethod = host.paymentInfo
                                // Sends with the flag set to true, unlike the send in case 0.
                                host.getViewModel().getBillingApi().sendTextToPayNotification(textToPayData, true)
                            }
                        }
                    } else {
                        // The unenroll path logs the event, shows a snackbar when a view exists,
                        // and then requests the enrollment status again.
                        host.logEvent("Unenrolled Successfully from Text To Pay", 1, "Unenrolled Text To Pay")
                        // Without a view, the snackbar is skipped but fetchEnrollStatus still
                        // runs.
                        host.getView()?.let { view ->
                            UiHelper.showSnackbarAction(
                                view,
                                host.formatResourceStrings(
                                    R.string.ad_bc_text_to_pay_remove_confirmation_meg,
                                    R.string.an_succesfully_removed_from_receive_text_message_notifications
                                ),
                                0,
                                host.getString(R.string.text_to_pay_note_icon),
                                0,
                                host.getString(R.string.btn_ok),
                                null,
                                1
                            )
                        }
                        host.fetchEnrollStatus()
                    }
                }
                return
            }
            else -> {
                // This cast applies to every caseId other than 0 to 2; data of another type throws
                // ClassCastException.
                val paymentMethod = resource.data as PaymentMethod?
                if (paymentMethod != null) {
                    host.dismissDialog()
                    // Stored so that later notification payloads in cases 0 and 2 carry this
                    // payment method.
                    host.paymentInfo = paymentMethod
                    val header = host.binding!!.formBinding.thirdField.textView
                    // The title is limited to one line with a middle ellipsis, so a long title
                    // keeps its start and end visible.
                    header.setMaxLines(1)
                    header.setEllipsize(TextUtils.TruncateAt.MIDDLE)
                    // This sets the same text view configured above, which case 1 had filled with
                    // a dash.
                    host.binding!!.formBinding.thirdField.textView.setText(paymentMethod.getTitle())
                }
                return
            }
        }
    }
}
