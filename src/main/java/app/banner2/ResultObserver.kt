/*
 * Turns LiveData emissions into on-screen reactions for several fragments. A single Observer class
 * picks a branch from an integer kind fixed at construction, casts the owner to the fragment that
 * branch expects, and then drives that fragment's views, dialogs and methods. Kind 0 takes
 * dashboard notifications and makes one NotificationPopupFragment page per entry in a swipeable
 * pager, or hides the popup when there is nothing to show. The other kinds take a Resource whose
 * data holds ApiErrorDetails and route first on the status code, then on the request tag, to
 * snackbars with actions, no-connection dialogs, alert dialogs, re-identification steps or the
 * fragment's own error message. The class holds only owner and kind, so every piece of state it
 * touches lives in the owner fragment.
 */
package app.banner2

import android.os.Bundle
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.attachment.ui.NotificationPopupFragment
import app.base.BaseFragment
import app.account.trackEvent
import billing.payment.accountNumber
import billing.payment.lookupByIdentity
import app.base.PopupPagerAdapter
import app.base.UiActionRunnable
import app.binding.ActionDispatcher
import app.binding.ActionHandler
import app.callback2.CallbackHandler
import app.error2.ApiErrorDetails
import app.guestuser.adapter.DispatchClickListener
import app.help.RegistrationClickListener
import app.json.NoConnectionDialog
import app.payment.model.AccountBalance
import app.result.Resource
import app.ui.tfa.TwoFactorSetupFragment
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import billing.payment.BillingFragment2
import billing.payment.CurrentBillFragment
import billing.payment.MakePaymentFragment
import billing.payment.MakePaymentFragment2
import billing.payment.NavClickListener
import billing.payment.PaymentClickListener
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.application.GlobalAccess
import app.model3.FieldType
import net.DialogBuilder
import notifications.BannerType
import model.DashboardNotifications
import notifications.PopupType
import app.auth.TfaMethod
import transaction.status.FullScreenDialogFragment
import transaction.status.PaymentSuccessFragment
import app.util4.StringResolver
import com.pelnelio.scm.R

/**
 * Each instance is tied to one owner and one kind. Kinds 0 to 4 select the DashboardFragment,
 * TwoFactorSetupFragment, CurrentBillFragment, BillingFragment2 and MakePaymentFragment handlers,
 * and any other value falls through to the MakePaymentFragment2 handler. The owner must be of the
 * type its branch casts to, or the first emission throws ClassCastException.
 */
class ResultObserver(val owner: Fragment, val kind: Int) : Observer<Any?> {

    /**
     * LiveData calls this on the main thread for each new value. The value is cast without any
     * type check, so its runtime type must match what the kind expects.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null value is allowed here and leads to the popup being hidden. Any type other
                // than DashboardNotifications fails the cast.
                val notifications = value as DashboardNotifications?
                val frag1 = owner as DashboardFragment
                // Requires the application instance to be initialised
                GlobalAccess.instance!!
                if (notifications != null) {

                    // Pages are added in the order of the loops below. The pager therefore shows
                    // messages first, then summaries, details, alerts, notices and finally
                    // banners. The initial capacity of zero only affects allocation.
                    val popupFragments = ArrayList<Fragment>(0)

                    // Each entry becomes its own NotificationPopupFragment. Its arguments carry
                    // the title, detail, colour and a numeric popup type under the shared extra
                    // keys, and the page gets no other input from this class. The key strings must
                    // therefore stay identical to the ones the popup fragment reads.
                    notifications.messages.forEach {
                        val bundle = Bundle()
                        bundle.putString("com.pelnelio.scm.POPUP_TITLE", it.title)
                        bundle.putString("com.pelnelio.scm.POPUP_DETAIL", it.detail)
                        bundle.putString("com.pelnelio.scm.POPUP_COLOR", it.color)
                        bundle.putInt("com.pelnelio.scm.POPUP_TYPE", 3)
                        val popupFragment = NotificationPopupFragment()
                        popupFragment.arguments = bundle
                        popupFragments.add(popupFragment)
                    }

                    // Summaries use the same four keys as messages and differ only in the popup
                    // type number they store.
                    notifications.summaries.forEach {
                        val bundle = Bundle()
                        bundle.putString("com.pelnelio.scm.POPUP_TITLE", it.title)
                        bundle.putString("com.pelnelio.scm.POPUP_DETAIL", it.detail)
                        bundle.putString("com.pelnelio.scm.POPUP_COLOR", it.color)
                        bundle.putInt("com.pelnelio.scm.POPUP_TYPE", 0)
                        val popupFragment = NotificationPopupFragment()
                        popupFragment.arguments = bundle
                        popupFragments.add(popupFragment)
                    }

                    notifications.details.forEach {
                        val bundle = Bundle()
                        bundle.putString("com.pelnelio.scm.POPUP_TITLE", it.title)
                        bundle.putString("com.pelnelio.scm.POPUP_DETAIL", it.detail)
                        bundle.putString("com.pelnelio.scm.POPUP_COLOR", it.color)
                        bundle.putInt("com.pelnelio.scm.POPUP_TYPE", 2)
                        val popupFragment = NotificationPopupFragment()
                        popupFragment.arguments = bundle
                        popupFragments.add(popupFragment)
                    }

                    // Alerts are the only group that does not forward a colour from its entry; a
                    // fixed value is written in its place.
                    notifications.alerts.forEach {
                        val bundle = Bundle()
                        bundle.putString("com.pelnelio.scm.POPUP_TITLE", it.title)
                        bundle.putString("com.pelnelio.scm.POPUP_DETAIL", it.detail)
                        bundle.putString("com.pelnelio.scm.POPUP_COLOR", "")
                        bundle.putInt("com.pelnelio.scm.POPUP_TYPE", 4)
                        val popupFragment = NotificationPopupFragment()
                        popupFragment.arguments = bundle
                        popupFragments.add(popupFragment)
                    }

                    notifications.notices.forEach {
                        val bundle = Bundle()
                        bundle.putString("com.pelnelio.scm.POPUP_TITLE", it.title)
                        bundle.putString("com.pelnelio.scm.POPUP_DETAIL", it.detail)
                        bundle.putString("com.pelnelio.scm.POPUP_COLOR", it.color)
                        bundle.putInt("com.pelnelio.scm.POPUP_TYPE", 1)
                        val popupFragment = NotificationPopupFragment()
                        popupFragment.arguments = bundle
                        popupFragments.add(popupFragment)
                    }

                    notifications.banners.forEach {

                        // The banner type is chosen at run time. An OUTAGE_BANNER becomes
                        // PopupType.OUTAGE and every other banner type becomes PopupType.MESSAGE.
                        // The enum ordinal is what gets stored, so reordering the PopupType
                        // constants changes the stored numbers.
                        val popupType =
                            if (it.type == BannerType.OUTAGE_BANNER) PopupType.OUTAGE else PopupType.MESSAGE
                        val bundle = Bundle()
                        bundle.putString("com.pelnelio.scm.POPUP_TITLE", it.title)
                        bundle.putString("com.pelnelio.scm.POPUP_DETAIL", it.detail)
                        bundle.putString("com.pelnelio.scm.POPUP_COLOR", it.color)
                        bundle.putInt("com.pelnelio.scm.POPUP_TYPE", popupType.ordinal)
                        val popupFragment = NotificationPopupFragment()
                        popupFragment.arguments = bundle
                        popupFragments.add(popupFragment)
                    }

                    GlobalAccess.instance!!
                    // With two messages and one banner, for example, the list holds three pages
                    // and the popup card is shown. When every source list is empty the popup is
                    // hidden instead, exactly as for a null value.
                    if (popupFragments.isNotEmpty()) {

                        // binding!! throws if the fragment's view binding is gone, so this
                        // observer must only receive values while the dashboard view exists.
                        val popupBinding = frag1.binding!!.dialogBinding
                        AppUtils.show(popupBinding.callback as MaterialCardView)
                        val viewPager = popupBinding.validations as WrappingViewPager
                        // Removing the listener before adding it keeps a single registration when
                        // the observer fires more than once. ViewPager ignores the removal of a
                        // listener it does not hold, so the first emission is unaffected.
                        viewPager.removeOnPageChangeListener(frag1.pageChangeListener)
                        viewPager.addOnPageChangeListener(frag1.pageChangeListener)
                        // Every emission installs a fresh adapter and replaces the previous pages.
                        // The adapter is built on the child fragment manager, so the page
                        // fragments belong to the dashboard fragment.
                        viewPager.adapter = PopupPagerAdapter(frag1.childFragmentManager, popupFragments, 1)
                        (popupBinding.context as WormDotsIndicator).setViewPager(viewPager)
                        // Posting places the follow-up action on the pager's message queue. It
                        // therefore runs after this callback returns rather than while the adapter
                        // is still being installed.
                        viewPager.post(UiActionRunnable(popupBinding, popupFragments, frag1, 12))

                    } else {
                        frag1.hideNotificationPopup()
                    }
                } else {
                    frag1.hideNotificationPopup()
                }
            }
            1 -> {

                // Resource is cast as a non-null type, so a null emission throws here. The same
                // holds for every later kind.
                val result = value as Resource<*>
                val frag1 = owner as TwoFactorSetupFragment
                // Only the data field is examined. Null data means nothing is shown, and data of
                // any type other than ApiErrorDetails throws.
                val errorDetails = result.data as ApiErrorDetails?
                errorDetails?.let {

                    // Any open error dialog is closed before the new message is routed, so the
                    // result of this failure replaces whatever was shown before.
                    frag1.dismissErrorDialog()
                    when (errorDetails.statusCode) {

                        // For these two codes an indefinite snackbar is shown on the host
                        // activity. Its action text is resolved through StringResolver, and its
                        // listener is a DispatchClickListener holding the fragment and the error.
                        // If the fragment is detached, activity is null and nothing is shown.
                        102, 103 -> {
                            frag1.activity?.let { hostActivity ->
                                UiHelper.showActivitySnackbar(
                                    hostActivity,
                                    errorDetails.message,
                                    Snackbar.LENGTH_INDEFINITE,
                                    StringResolver.resolve(2131953610, 2131953611),
                                    DispatchClickListener(12, frag1, errorDetails)
                                )
                            }
                        }
                        105 -> { // User doesn't have internet connection
                            // The dialog gets a retry listener that wraps the fragment and this
                            // error. It is shown through the parent fragment manager under a fixed
                            // tag and receives an empty arguments Bundle.
                            val fragmentManager = frag1.parentFragmentManager
                            val retryListener = ActionDispatcher(26, frag1, errorDetails)
                            NoConnectionDialog().apply {
                                this.arguments = Bundle()
                                this.retryListener = retryListener
                            }.show(fragmentManager, "NoConnectionDialogFragment")
                        }
                        else -> {

                            // Any other status code shows a long snackbar with the server message
                            // in the fragment's coordinator layout. The call is the same whatever
                            // the setup mode.
                            if (frag1.setupMode == TfaMethod.OTP) {
                                UiHelper.showSnackbarAction(
                                    frag1.binding!!.coordinatorLayout,
                                    errorDetails.message,
                                    Snackbar.LENGTH_LONG,
                                    frag1.getString(2131956315),
                                    0, null, null, 2
                                )
                            } else {
                                UiHelper.showSnackbarAction(
                                    frag1.binding!!.coordinatorLayout,
                                    errorDetails.message,
                                    Snackbar.LENGTH_LONG,
                                    frag1.getString(2131956315),
                                    0, null, null, 2
                                )
                            }
                        }
                    }
                }
            }
            2 -> {

                val result = value as Resource<*>
                val frag1 = owner as CurrentBillFragment
                // The fragment's dialog is dismissed on every emission, including ones whose data
                // carries no error details.
                frag1.dismissDialog()
                val errorDetails = result.data as ApiErrorDetails?
                errorDetails?.let {

                    // This tag switch runs for every status code and before the status code
                    // switch. For GET_BILL_PDF_DATA under a status code other than 102, 103 or
                    // 105, fetchBillPdf(0) is therefore called here and once more further down.
                    when (errorDetails.tag) {
                        "GET_BILL_PDF_DATA" -> {
                            frag1.fetchBillPdf(0)
                        }

                        "CANCEL_FUTURE_PAYMENT" -> {
                            // For CANCEL_FUTURE_PAYMENT an analytics event is recorded under a
                            // freshly generated session id, whatever the status code.
                            BaseFragment.trackEvent(
                                frag1,
                                "Billing",
                                "Current Bill",
                                "Confirmation to cancel scheduled payment",
                                "Successfully Cancelled scheduled payment",
                                SessionManager.generateSessionId()
                            )
                        }
                    }

                    when (errorDetails.statusCode) {
                        // Only GET_PREFERENCE failures get the indefinite action snackbar. Other
                        // tags with these codes go to the fragment's standard error message, and
                        // nothing happens if the fragment has no activity.
                        102, 103 ->
                            frag1.activity?.let { hostActivity ->
                                if (errorDetails.tag == "GET_PREFERENCE")
                                    UiHelper.showActivitySnackbar(
                                        hostActivity,
                                        errorDetails.message,
                                        Snackbar.LENGTH_INDEFINITE,
                                        StringResolver.resolve(2131953610, 2131953611),
                                        DispatchClickListener(13, frag1, errorDetails)
                                    )
                                else {
                                    frag1.showErrorMessage(errorDetails)
                                }
                            }
                        // In this handler the no-connection dialog comes from the fragment itself,
                        // and its action is an ActionHandler wrapping the fragment and the error.
                        105 -> // User doesn't have internet connection
                            frag1.showNoConnectionDialog(
                                ActionHandler(27, frag1, errorDetails)
                            )
                        else -> {

                            // The four listed tags produce no message. GET_BILL_PDF_DATA also
                            // shows an alert built from a pair of resource ids, and every other
                            // tag shows the standard error message.
                            when (errorDetails.tag) {
                                "GET_ENROLL_STATUS" -> {}
                                "GET_PAYMENT_HISTORY" -> {}
                                "GET_PAYMENT_PROFILE_LIST" -> {}
                                "CHECK_EPP_ELIGIBILITY" -> {}
                                "GET_BILL_PDF_DATA" -> {
                                    frag1.fetchBillPdf(0)
                                    UiHelper.showAlertDialog(
                                        frag1.formatResourceStrings(
                                            2131952591,
                                            2131952592
                                        ), frag1.requireActivity()
                                    )
                                }
                                else -> frag1.showErrorMessage(errorDetails)
                            }
                        }
                    }
                }
            }
            3 -> {

                val result = value as Resource<*>
                val frag1 = owner as BillingFragment2
                val errorDetails = result.data as ApiErrorDetails?
                errorDetails?.let {

                    // The fragment's dialog is closed first, and the payment confirmation dialog
                    // is closed too if it is present. Both happen before any error UI is shown.
                    frag1.dismissDialog()

                    // The confirmation dialog is looked up by tag in the child fragment manager.
                    // dismissAllowingStateLoss lets it close even after the fragment's state has
                    // been saved.
                    frag1.childFragmentManager.findFragmentByTag("PaymentConfirmationDialogFragment")?.let {
                        (it as FullScreenDialogFragment).dismissAllowingStateLoss()
                    }

                    when (errorDetails.statusCode) {
                        102, 103 ->
                            frag1.activity?.let { hostActivity ->
                                if (errorDetails.tag == "GET_ACCOUNT_STATUS") {
                                    UiHelper.showActivitySnackbar(
                                        hostActivity,
                                        errorDetails.message,
                                        Snackbar.LENGTH_INDEFINITE,
                                        StringResolver.resolve(2131953610, 2131953611),
                                        DispatchClickListener(15, frag1, errorDetails)
                                    )
                                } else {
                                    frag1.showErrorMessage(errorDetails)
                                }
                            }
                        105 -> // User doesn't have internet connection
                            if (errorDetails.tag == "GET_ACCOUNT_STATUS") {
                                frag1.showNoConnectionDialog {
                                    frag1.dispatchAction(errorDetails.tag)
                                }
                            } else {
                                frag1.showErrorMessage(errorDetails)
                            }
                        401 -> { // user unauthenticated

                            val accountInfo = frag1.accountInfo
                            // With a live session, a 401 is answered with FormDataUtils' alert and
                            // handling stops. Only when the user is not logged in does the code
                            // try to identify the account again.
                            if (SessionManager.isLoggedIn()) {
                                FormDataUtils.showAlertDialog(frag1.requireActivity())
                                return@let
                            } else {

                                // selectedPaymentType is set from the tag before the lookup
                                // starts: 2 for any of the three new-payment tags and -1 for every
                                // other tag. MAKE_NEW_CARD_PAYMENT gives 2, and
                                // POST_TOKENIZED_PAYMENT gives -1.
                                frag1.selectedPaymentType = when (errorDetails.tag) {

                                    "MAKE_NEW_CARD_PAYMENT", "MAKE_NEW_BANK_PAYMENT",
                                    "MAKE_NEW_WALLET_PAYMENT" -> 2
                                    else -> -1
                                }

                                // The lookup runs only when the account title is non-empty and the
                                // validated account has a non-empty postal code. If either is
                                // missing, or validatedAccount is null, takeIf yields null and
                                // nothing further happens.
                                accountInfo.title.takeIf {
                                    it.isNotEmpty()
                                            && accountInfo.validatedAccount?.getPostalCode()?.isNotEmpty() == true
                                }?.also {
                                    frag1.hideKeyboard()
                                    // The keyboard is hidden first. The lookup then receives the
                                    // title and the postal code, the code tagged as
                                    // FieldType.ZIP_CODE.
                                    frag1.registrationLazy.value.lookupByIdentity(
                                        AppUtils.nonNull(accountInfo.title), FieldType.ZIP_CODE,
                                        AppUtils.nonNull(accountInfo.validatedAccount?.getPostalCode())
                                    )
                                }
                            }
                        }

                        else -> {
                            // For other status codes the tag decides. The payment tags inspect the
                            // API error code. UPDATE_PAPERLESS, CIS_UPDATE_PAPERLESS and
                            // VALIDATE_USER_ACCOUNT show the server message in an alert whose
                            // positive button is a NavClickListener, with 2 for the paperless tags
                            // and 1 for validation. Every other tag shows the standard error
                            // message.
                            when (errorDetails.tag) {
                                "MAKE_NEW_WALLET_PAYMENT", "MAKE_NEW_CARD_PAYMENT", "MAKE_NEW_BANK_PAYMENT",
                                "POST_TOKENIZED_PAYMENT" -> {
                                    // For the four payment-submission tags the error code picks
                                    // the outcome. SCM001 shows a two-button alert, SCM002 shows
                                    // the payment success sheet, and any other code shows the
                                    // standard error message.
                                    val errorCode = errorDetails.errorCodeString
                                    if (errorCode == "SCM001") {
                                        // The positive button goes to NavClickListener with 0 and
                                        // the negative to RegistrationClickListener with 5. Every
                                        // label comes from a pair of resource ids resolved by the
                                        // fragment.
                                        UiHelper.showAlertDialog(
                                            errorDetails.message,
                                            frag1.requireActivity(),
                                            title = frag1.formatResourceStrings(
                                                2131953251,
                                                2131953252
                                            ),
                                            positiveText = frag1.formatResourceStrings(
                                                2131952303,
                                                2131952304
                                            ),
                                            positiveListener = NavClickListener(frag1, 0),
                                            negativeText = frag1.formatResourceStrings(
                                                2131952301,
                                                2131952302
                                            ),
                                            negativeListener = RegistrationClickListener(5),
                                            layoutRes = R.layout.dialog_alert_default
                                        )
                                    } else {
                                        if (errorCode == "SCM002") {

                                            // For SCM002, the error's apiErrorMessage is used as
                                            // the transaction id. It is wrapped in a new
                                            // AccountBalance so it can be passed to
                                            // buildSuccessAction and read back for the sheet.
                                            val bankDetailInfo = AccountBalance().apply {
                                                this.transactionId = errorDetails.apiErrorMessage
                                            }

                                            // The event label substitutes the transaction id into
                                            // the placeholder. For an apiErrorMessage of "T42" the
                                            // label reads "Payment Failed For Transaction Id :
                                            // T42", and the account note and built attributes are
                                            // attached.
                                            frag1.trackEvent(
                                                "Billing",
                                                "Make A Payment",
                                                "Payment Failed",
                                                "Payment Failed For Transaction Id : {detailsPlaceHolder}".replace(
                                                    "{detailsPlaceHolder}",
                                                    errorDetails.apiErrorMessage
                                                ), frag1.accountInfo.note,
                                                customAttributes = frag1.accountInfo.buildAttributes()
                                            )

                                            // The sheet's content is gathered in a DialogBuilder,
                                            // and build() produces the arguments handed to
                                            // PaymentSuccessFragment. The title colour is resolved
                                            // from the fragment's context, so the fragment must be
                                            // attached.
                                            val paymentSuccess =
                                                DialogBuilder().apply {
                                                    this.action = frag1.buildSuccessAction(
                                                        bankDetailInfo
                                                    )
                                                    this.title = frag1.getString(2131956468)
                                                    this.titleColor =
                                                        frag1.requireContext().getColor(2131101137)
                                                    this.dismissible = true
                                                    this.buttonText = frag1.formatResourceStrings(
                                                        2131952790,
                                                        2131952793
                                                    )
                                                    // The message is resolved from a resource id pair,
                                                    // and its {emailAddress} placeholder is then
                                                    // replaced with the account's code.
                                                    this.message = frag1.formatResourceStrings(
                                                        2131952791,
                                                        2131952792
                                                    ).replace(
                                                        "{emailAddress}",
                                                        AppUtils.nonNull(frag1.accountInfo.code)
                                                    )
                                                    this.transactionId = AppUtils.nonNull(
                                                        bankDetailInfo.transactionId
                                                    )
                                                    // The subtitle shows the account number of the
                                                    // fragment's default account.
                                                    this.setSubtitle(
                                                        AppUtils.nonNull(
                                                            frag1.getDefaultAccount().accountNumber
                                                        )
                                                    )
                                                    // The close button is shown only when
                                                    // accountInfo.isDefault is false.
                                                    this.showCloseButton =
                                                        frag1.accountInfo.isDefault.not()
                                                }.build()

                                            // The sheet is shown in the child fragment manager
                                            // under a fixed tag. Its printHelper is a
                                            // CallbackHandler that holds the fragment.
                                            frag1.childFragmentManager.also {
                                                PaymentSuccessFragment().apply {
                                                    this.arguments = paymentSuccess
                                                    this.printHelper = CallbackHandler(
                                                        frag1,
                                                        0x13
                                                    )
                                                }.show(it, "PaymentSuccessDialogFragment")
                                            }

                                            // Returning from the let block skips the standard
                                            // error message below, so an SCM002 failure shows only
                                            // the success sheet.
                                            return@let
                                        }

                                        frag1.showErrorMessage(errorDetails)
                                    }
                                }
                                "UPDATE_PAPERLESS", "CIS_UPDATE_PAPERLESS" ->
                                    UiHelper.showAlertDialog(
                                        errorDetails.message,
                                        frag1.requireActivity(),
                                        positiveListener = NavClickListener(frag1, 2)
                                    )
                                "VALIDATE_USER_ACCOUNT" -> {
                                    UiHelper.showAlertDialog(
                                        errorDetails.message,
                                        frag1.requireActivity(),
                                        positiveListener = NavClickListener(frag1, 1)
                                    )
                                }
                                else -> frag1.showErrorMessage(errorDetails)
                            }
                        }
                    }
                }
            }
            4 -> {

                val result = value as Resource<*>
                val frag1 = owner as MakePaymentFragment
                val errorDetails = result.data as ApiErrorDetails?
                errorDetails?.let {

                    // The fragment's dialog is dismissed only when the emission carries error
                    // details.
                    frag1.dismissDialog()

                    when (errorDetails.statusCode) {
                        // In this handler every tag with these codes gets the action snackbar,
                        // unlike the billing handlers, which limit it to a single tag.
                        102, 103 ->
                            frag1.activity?.let { hostActivity ->
                                UiHelper.showActivitySnackbar(
                                    hostActivity,
                                    errorDetails.message,
                                    Snackbar.LENGTH_INDEFINITE,
                                    StringResolver.resolve(2131953610, 2131953611),
                                    DispatchClickListener(16, frag1, errorDetails)
                                )
                            }
                        105 -> {// User doesn't have internet connection

                            // CURRENT_BILL_DETAIL and GET_ACCOUNT_STATUS get a no-connection
                            // dialog whose retry passes the tag back to onApiEvent. Other tags
                            // show the standard error message.
                            when (errorDetails.tag) {
                                "CURRENT_BILL_DETAIL", "GET_ACCOUNT_STATUS" -> {
                                    frag1.showNoConnectionDialog {
                                        frag1.onApiEvent(errorDetails.tag)
                                    }
                                }
                                else -> frag1.showErrorMessage(errorDetails)
                            }
                        }
                        401 -> { // user unauthenticated

                            // A live session gets FormDataUtils' alert and stops. Without one, the
                            // fragment starts account validation.
                            if (SessionManager.isLoggedIn()) {
                                FormDataUtils.showAlertDialog(frag1.requireActivity())
                                return@let
                            } else {
                                // viewType is set before validateUserAccount is called: 3 for
                                // GET_CONVENIENCE_FEE, 1 for GET_MIN_MAX_AMOUNT and -1 for any
                                // other tag.
                                frag1.viewType = when (errorDetails.tag) {
                                    "GET_CONVENIENCE_FEE" -> 3
                                    "GET_MIN_MAX_AMOUNT" -> 1
                                    else -> -1
                                }
                                frag1.validateUserAccount()
                            }
                        }

                        else -> {
                            // VALIDATE_USER_ACCOUNT shows the server message with a
                            // PaymentClickListener as the positive action.
                            // GET_PAYMENT_PROFILE_LIST is ignored, and every other tag shows the
                            // standard error message.
                            when (errorDetails.tag) {
                                "VALIDATE_USER_ACCOUNT" ->
                                    UiHelper.showAlertDialog(
                                        errorDetails.message,
                                        frag1.requireActivity(),
                                        positiveListener = PaymentClickListener(frag1, 0)
                                    )
                                "GET_PAYMENT_PROFILE_LIST" -> {
                                }
                                else -> frag1.showErrorMessage(errorDetails)
                            }
                        }
                    }
                }
            }
            else -> {

                // Every kind outside 0 to 4 ends up here, including negative values. An unexpected
                // kind therefore fails this cast unless the owner is a MakePaymentFragment2.
                val result = value as Resource<*>
                val frag1 = owner as MakePaymentFragment2
                val errorDetails = result.data as ApiErrorDetails?
                errorDetails?.let {

                    frag1.dismissDialog()
                    when (errorDetails.statusCode) {
                        // Only GET_ACCOUNT_STATUS gets the action snackbar; other tags with these
                        // codes show the standard error message.
                        102, 103 ->
                            frag1.activity?.let { hostActivity ->
                                if (errorDetails.tag == "GET_ACCOUNT_STATUS")
                                    UiHelper.showActivitySnackbar(
                                        hostActivity,
                                        errorDetails.message,
                                        Snackbar.LENGTH_INDEFINITE,
                                        StringResolver.resolve(2131953610, 2131953611),
                                        DispatchClickListener(17, frag1, errorDetails)
                                    )
                                else {
                                    frag1.showErrorMessage(errorDetails)
                                }
                            }
                        105 -> {// User doesn't have internet connection

                            when (errorDetails.tag) {
                                "GET_ACCOUNT_STATUS" -> {
                                    // The retry calls submitAccountVerification directly instead
                                    // of replaying a request by its tag.
                                    frag1.showNoConnectionDialog {
                                        frag1.submitAccountVerification()
                                    }
                                }
                                else -> frag1.showErrorMessage(errorDetails)
                            }
                        }
                        else -> {
                            // For all other status codes, 401 included, only VALIDATE_USER_ACCOUNT
                            // produces a message. Every other tag leaves the screen with nothing
                            // but its dialog dismissed.
                            when (errorDetails.tag) {
                                "VALIDATE_USER_ACCOUNT" -> {
                                    frag1.showErrorMessage(errorDetails)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
