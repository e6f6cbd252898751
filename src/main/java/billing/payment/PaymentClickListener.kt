/*
 * Handles taps on the make-payment screen, with the action code given at construction choosing one
 * branch per listener instance. Branches read state from the owning MakePaymentFragment (bill
 * data, selected date and amount, contact details, payment methods). Depending on the branch, a
 * tap finishes the activity, launches the add-method screen through the owner's paymentLauncher,
 * opens a dialog on the owner's child fragment manager, checks contact details before
 * prepareBillData, or forwards a back tap to the callbacks. Each dialog gets its inputs as Bundle
 * arguments and is shown under a fixed tag, and a lookup of that tag keeps a second copy from
 * opening while one is attached.
 */
package billing.payment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.adapter.AdapterDelegates
import app.payment.delegate.PaymentMethodDelegate
import app.base.BaseFragment
import app.base.PaymentMethodListBuilder
import app.delegate.TaggedDelegate
import app.payment.PaymentConstants
import paymentmodule.PaymentModuleData
import app.predicate.PaymentMethodFilter
import app.util.AppUtils
import app.util.DateUtils
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class PaymentClickListener internal constructor(
    private val owner: MakePaymentFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Stays null unless the logged-out path finds bill data; it is then passed into the
        // add-method bundle.
        var validatedAccount: ValidatedAccount? = null
        when (action) {
            0 -> {
                this.owner.requireActivity().finish()
            }
            1 -> {
                val loggedIn = SessionManager.isLoggedIn()
                val paymentLauncher = this.owner.paymentLauncher
                if (loggedIn) {
                    val billData = this.owner.billData
                    // The second argument is 4 only when bill data exists and is marked default,
                    // otherwise 0; the logged-in path passes no validated account.
                    val bundle = app.common2.BundleUtils.createPaymentBundle(3, if (billData != null && billData.isDefault) 4 else 0, null)
                    val activity = this.owner.requireActivity()
                    paymentLauncher.launch(NewPaymentMethodActivity.getIntent(activity, bundle))
                    // Both session paths log the same tracking event right after launching, each
                    // with a freshly generated session id.
                    this.owner.trackEvent(
                        "Billing", "Make A Payment",
                        "Add New Payment Method",
                        "Add New Payment Method",
                        SessionManager.generateSessionId()
                    )
                } else {
                    val activity = this.owner.requireActivity()
                    val billData = this.owner.billData
                    if (billData != null) {
                        validatedAccount = billData.validatedAccount
                    }
                    // Logged-out users always get 0 as the second argument, and the account comes
                    // from bill data when there is any.
                    paymentLauncher.launch(
                        NewPaymentMethodActivity.getIntent(
                            activity,
                            app.common2.BundleUtils.createPaymentBundle(3, 0, validatedAccount)
                        )
                    )
                    this.owner.trackEvent(
                        "Billing", "Make A Payment",
                        "Add New Payment Method",
                        "Add New Payment Method",
                        SessionManager.generateSessionId()
                    )
                }
            }
            2 -> {
                val c1: Calendar = Calendar.getInstance()
                val fmDueDate = this.owner.childFragmentManager
                val currentBillData = this.owner.currentBillData
                // The dialog's due date is the current bill's due date parsed as MM-dd-yyyy, or
                // today when there is no current bill; orEmpty turns a null date into a string
                // before parsing.
                val dueDate: Date =
                    if (currentBillData != null) {
                        Calendar.getInstance().also {
                            it.time = DateUtils.parseDate(AppUtils.orEmpty(currentBillData.dueDate), "MM-dd-yyyy")
                            it.add(5, 0)
                        }.time
                    } else {
                        c1.time
                    }
                val selectedDate: Date = this.owner.selectedDate
                val dateDialog = PaymentDateDialogFragment()
                val bundle = Bundle()
                bundle.putLong("com.pelnelio.scm.DUE_DATE", dueDate.time)
                bundle.putLong("com.pelnelio.scm.SELECTED_DATE", selectedDate.time)
                dateDialog.arguments = bundle
                val previous = fmDueDate.findFragmentByTag("PaymentDateDialogFragment")
                // isAdded != true holds both for a missing fragment and for one not attached, so
                // the dialog shows unless a copy under the same tag is already added; repeated
                // taps therefore do not stack dialogs.
                if (previous?.isAdded != true) {
                    dateDialog.show(fmDueDate, "PaymentDateDialogFragment")
                }
            }
            3 -> {
                val currentBillData = this.owner.currentBillData
                // Null bill data yields 0.0 for both the total and the due amount.
                val totalAmount: Double = currentBillData?.totalAmountDue ?: 0.0
                var dueAmount: Double = currentBillData?.amountDue ?: 0.0
                // A negative due amount, e.g. a credit of -15.0, is clamped to 0.0 before it is
                // offered.
                if (dueAmount < 0.0) {
                    dueAmount = 0.0
                }
                val fmDueAmount: FragmentManager = this.owner.childFragmentManager
                val selectedAmount: Double = this.owner.selectedAmount
                val paymentType: Int = this.owner.paymentType
                val amountDialog = PaymentAmountDialogFragment()
                val bundle = Bundle()
                // Payment type 1 with a zero total is sent as amount type 3: paymentType 1 and
                // total 0.0 give 3, paymentType 1 and total 42.5 give 1, and any other type passes
                // through unchanged.
                if (paymentType == 1 && totalAmount == 0.0) {
                    bundle.putInt("com.pelnelio.scm.AMOUNT_TYPE", 3)
                } else {
                    bundle.putInt("com.pelnelio.scm.AMOUNT_TYPE", paymentType)
                }
                bundle.putDouble("com.pelnelio.scm.TOTAL_AMOUNT", totalAmount)
                bundle.putDouble("com.pelnelio.scm.DUE_AMOUNT", dueAmount)
                // The owner's current selection is sent as the other amount so the dialog can
                // start from it.
                bundle.putDouble("com.pelnelio.scm.OTHER_AMOUNT", selectedAmount)
                amountDialog.arguments = bundle
                val previous = fmDueAmount.findFragmentByTag("PaymentAmountDialogFragment")
                if (previous?.isAdded != true) {
                    amountDialog.show(fmDueAmount, "PaymentAmountDialogFragment")
                }
            }
            4 -> {
                val childFragmentManager: FragmentManager =
                    this.owner.childFragmentManager
                val phoneNumber = this.owner.phoneNumber
                val emailId = this.owner.emailId
                // The contact dialog is seeded with the owner's current phone number and email.
                val bundle = Bundle()
                bundle.putString("com.pelnelio.scm.EXTRA_PHONE_NUMBER", phoneNumber)
                bundle.putString("com.pelnelio.scm.EXTRA_EMAIL", emailId)
                val contactInformationDialogFragment = ContactInformationDialogFragment()
                contactInformationDialogFragment.arguments = bundle
                val dialogFragment = childFragmentManager.findFragmentByTag(
                    "ContactInformationDialogFragment"
                )
                // Same tag guard as the other dialogs: no second contact dialog while one is
                // attached.
                if (!(dialogFragment?.isAdded == true)) {
                    contactInformationDialogFragment.show(
                        childFragmentManager, "ContactInformationDialogFragment"
                    )
                }
            }
            5 -> {
                // Logged-in users skip contact validation and go straight to prepareBillData.
                if (SessionManager.isLoggedIn()) {
                    this.owner.prepareBillData()
                } else {
                    var pass = false
                    // An empty phone number is accepted; a given one needs exactly 10 digits
                    var phoneValid = true
                    if (AppUtils.hasValue(this.owner.phoneNumber)) {
                        val phone: String =
                            AppUtils.normalizePhone(this.owner.phoneNumber)
                        val phoneWithoutZero = phone.replace(
                            "0", "", false
                        )
                        // Removing every 0 catches a number made only of zeros: "0000000000"
                        // becomes blank and is rejected even though its length is 10.
                        if (phoneWithoutZero.isBlank()) {
                            phoneValid = false
                        } else {
                            phoneValid =
                                phone.length >= 10 && phone.length <= 10
                        }
                    }
                    if (AppUtils.hasValue(this.owner.emailId) && AppUtils.hasValue(this.owner.emailId)) {
                        if (Regex("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z\u200c]{2,})$").matches(
                                this.owner.emailId))
                            pass = true
                    }
                    // Outcome order: both valid proceeds; a valid phone with a bad email shows the
                    // email message; an invalid phone shows the phone message even if the email is
                    // also bad. Messages appear only while the owner still has a view.
                    if (pass && phoneValid) {
                        this.owner.prepareBillData()
                    } else if (phoneValid) {
                        this.owner.view?.let {
                            UiHelper.showSnackbarAction(
                                it,
                                this.owner.formatResourceStrings(
                                    R.string.Common_InvalidEmail,
                                    R.string.Common_EmptyEmail
                                ),
                                -1,
                                this.owner.getString(R.string.common_Ok),
                                0,
                                null,
                                null,
                                2
                            )
                        }
                    } else {
                        this.owner.view?.let {
                            UiHelper.showSnackbarAction(
                                it,
                                this.owner.formatResourceStrings(
                                    R.string.Common_InvalidPhone,
                                    R.string.Common_EmptyPhone
                                ),
                                -1,
                                this.owner.getString(R.string.common_Ok),
                                0,
                                null,
                                null,
                                2
                            )
                        }
                    }
                }
            }
            6 -> {
                // Does nothing when no callbacks are attached.
                this.owner.callbacks?.onBackClicked()
            }
            else -> {
                val paymentMethods = this.owner.paymentMethods
                // Entries matched by PaymentMethodFilter(1) are dropped from the owner's list
                // before the remaining methods are each wrapped in PaymentModuleData for the
                // picker.
                paymentMethods.removeIf(
                    PaymentMethodFilter(
                        1
                    )
                )
                val delegated = ArrayList<PaymentModuleData>()
                for (method in paymentMethods) {
                    delegated.add(PaymentModuleData(method))
                }
                val delegates = AdapterDelegates()
                // The saved method rows: a tap hands the method to the pay screen (onPaymentMethodSelected).
                delegates.add(
                    1,
                    PaymentMethodDelegate(
                        this.owner
                    )
                )
                val listDialog = PaymentMethodListBuilder.build(
                    heading = this.owner
                        .formatResourceStrings(
                            R.string.PlanActivity_AlertSelectPayableMethodLabel,
                            R.string.Payment_NoPayableMethodFound
                        ),
                    items = delegated,
                    delegates = delegates,
                    presenter = TaggedDelegate(this.owner, 21)
                )
                // The list dialog is stored on the owner as paymentListener before it is shown.
                this.owner.paymentListener = listDialog
                PaymentMethodListBuilder.show(
                    this.owner.childFragmentManager,
                    listDialog
                )
                (this.owner.binding!!.paymentMethodLayout.endIcon as IconTextView).setText(
                    R.string.icon_alert
                )
                // The end icon is first set to the alert glyph and then replaced with the
                // add-payment glyph when no payable method is left; both steps need binding to be
                // non-null, since !! throws otherwise.
                if (delegated.isEmpty()) {
                    (this.owner.binding!!.paymentMethodLayout.endIcon as IconTextView).setText(
                        R.string.icon_add_payment
                    )
                }
            }
        }
    }
}
