package app.account

import android.app.Activity
import android.view.View
import app.base.BaseFragment
import app.error2.ApiErrorDetails
import app.util.AppUtils
import app.util.UiHelper
import app.util4.StringResolver
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.passcodeview.PassCodeView

/**
 * The members that ResultObserver's branches call, under the names they call them by, joined to
 * what the screens and helpers already do (the error's code, the retry snackbar, the alert with a
 * retry button, the no-connection dialog, the error alert).
 */

/** The server's error code of a failed request (e.g. "LOG065", "GEN001"). */
val ApiErrorDetails.errorCode: String get() = errorCodeString

/** Shows the no-connection dialog; its retry runs [onRetry]. */
fun BaseFragment.showNoConnection(onRetry: () -> Unit) = showNoConnectionDialog(onRetry)

/** Shows the message of a failed request in an alert. */
fun BaseFragment.showError(error: ApiErrorDetails) = showErrorMessage(error)

/** Shows [message] in an alert. */
fun BaseFragment.showErrorMessage(message: String) {
    val host = activity ?: return
    UiHelper.showAlertDialog(message, host)
}

/**
 * A snackbar on the activity whose action ([actionText]) runs [action]; [mask] is the
 * default-argument mask of the decompiled call (every value here is given).
 */
fun UiHelper.showActionSnackbar(
    activity: Activity, message: String, duration: Int, actionText: String?, action: () -> Unit,
    @Suppress("UNUSED_PARAMETER") mask: Int
) = showActivitySnackbar(activity, message, duration, actionText, View.OnClickListener { action() })

/** The alert of a failed request: cancelable or not, with a positive button that may run a listener. */
fun UiHelper.showAlert(
    message: String, activity: Activity,
    isCancelable: Boolean = false,
    positiveText: String? = StringResolver.resolve(2131952335, 2131952336),
    positiveListener: View.OnClickListener? = null
) = showAlertDialog(message, activity, "", isCancelable, -1, positiveText, positiveListener)

/**
 * A snackbar on the activity's content with one action ([actionText], dismissing it unless a
 * listener is given), shown through the ToastBar as showMode 2 does; [mask] as above.
 */
fun UiHelper.showActivitySnackbar(
    activity: Activity, message: String, duration: Int, actionText: String?, actionListener: View.OnClickListener?,
    showMode: Int, @Suppress("UNUSED_PARAMETER") mask: Int
) = showSnackbar(activity.findViewById<View>(android.R.id.content)!!, message, duration, actionText, actionListener, null, null, showMode, R.layout.l_toast)

/**
 * A snackbar on [view] with one action ([actionText]); [actionColor] 0 keeps the theme's colour,
 * [secondText] adds a second action that dismisses it.
 */
fun UiHelper.showSnackbar(
    view: View, message: String, duration: Int, actionText: String?, @Suppress("UNUSED_PARAMETER") actionColor: Int,
    actionListener: View.OnClickListener?, secondText: String?, showMode: Int, @Suppress("UNUSED_PARAMETER") mask: Int
) = showSnackbar(view, message, duration, actionText, actionListener, secondText, null, showMode, R.layout.l_toast)

/** Empties the entered code and redraws the dots. */
fun PassCodeView.clear() {
    clearText()
    updateDots()
}

/** A number as text with [decimals] decimals; empty for a missing value. */
fun AppUtils.formatNumber(decimals: Int, value: Number?): String =
    if (value == null) "" else String.format(java.util.Locale.US, "%.${decimals}f", value.toDouble())

// Sign-in (kind 2).

/** The decompiled form of LoginActivity.trackEvent: every value given, [mask] not needed. */
fun com.pelnelio.scm.module.login.view.LoginActivity.Companion.trackEvent(
    activity: com.pelnelio.scm.module.login.view.LoginActivity, classNameValue: String?, screenName: String?,
    event: String, details: String, attributes: HashMap<String, String>?, @Suppress("UNUSED_PARAMETER") mask: Int
) = trackEvent(activity, classNameValue, screenName, event, details, attributes)

// Billing history (kind 5): handleResultAction knows each tag's request.

fun billing.history.BillingHistoryFragment.retry(error: ApiErrorDetails) = handleResultAction(error.tag)

// Payment locations (kind 10).

/** Whether the office locations (the filter) are shown rather than every payment location. */
fun app.callbacks.PaymentLocationsFragment.isOfficeLocation(): Boolean = isFilterEnabled()

/** Looks the locations up again. */
fun app.callbacks.PaymentLocationsFragment.retry(@Suppress("UNUSED_PARAMETER") error: ApiErrorDetails) =
    app.callbacks.PaymentLocationsFragment.loadNearbyLocations(this)

// Stop service (kind 11).

/** Whether the failed request was the save (not the submit) of the stop request. */
val app.stopservice.StopServiceFragment.isSaveRequest: Boolean get() = saveFormFlag

/** A stop service event with its result (0 failed); [mask] is the decompiled call's default mask. */
fun app.stopservice.StopServiceFragment.Companion.trackFailure(
    fragment: app.stopservice.StopServiceFragment, eventName: String, screenName: String, result: Int,
    @Suppress("UNUSED_PARAMETER") mask: Int
) = fragment.logAnalyticsEvent(eventName, screenName, result)

// Text to pay (kind 13).

fun app.billing.texttopay.TextToPayFragment2.trackFailure(eventName: String, actionType: Int, label: String) =
    logEvent(eventName, actionType, label)

/** Sends the failed request again (handleAction knows each tag's request). */
fun app.billing.texttopay.TextToPayFragment2.retry(error: ApiErrorDetails) = handleAction(error.tag.orEmpty())

/** Without an enrollment status the screen offers the enrollment: the offer card instead of the enrollment's. */
fun app.billing.texttopay.TextToPayFragment2.showNotEnrolled() {
    val views = binding ?: return
    AppUtils.hide(views.formBinding.root)
    AppUtils.show(views.cardBinding.root)
    updateHeader()
}

/** The enrollment card (the screen's details). */
val app.billing.texttopay.TextToPayBinding.content: app.billing.texttopay.TextToPayBinding.EnrolledCard
    get() = formBinding

/** The row of the payment method that the token names (GET_PROFILE_BY_TOKEN_GUID fills it). */
val app.billing.texttopay.TextToPayBinding.EnrolledCard.accountRow: app.billing.texttopay.TextToPayBinding.Field
    get() = thirdField

val app.billing.texttopay.TextToPayBinding.Field.valueText: android.widget.TextView get() = textView

// Accounts (kind 16).

fun app.account4.AccountFragment.retry(error: ApiErrorDetails) = handleRequestCode(error.tag)

// Two-factor code (kind 20): the step is the screen's currentStep, the failed tries its retryCount.

var app.login.otp.TwoFactorAuthFragment.mfaState: app.login.otp.VerificationStep
    get() = currentStep
    set(value) { currentStep = value }

var app.login.otp.TwoFactorAuthFragment.failedAttempts: Int
    get() = retryCount
    set(value) { retryCount = value }

/** Closes the loading dialog that showProgress opened. */
fun app.base.BaseBottomSheetDialogFragment.hideLoader() = dismissErrorDialog()

fun app.login.otp.TwoFactorAuthFragment.trackVerifyCode(result: Int) = trackVerifyEvent(result)

fun app.login.otp.TwoFactorAuthFragment.trackResendCode(result: Int) = trackResendEvent(result)

fun app.login.otp.TwoFactorAuthFragment.trackSendCode(result: Int) = trackSendEvent(result)

/** Shows the step that tells the code could not be verified. */
fun app.login.otp.TwoFactorAuthFragment.showMfaFailed() = updateUi()

/** Sends the failed request again: the channels, a code on the chosen channel, or the entered code. */
fun app.login.otp.TwoFactorAuthFragment.retry(error: ApiErrorDetails) {
    val mode = verificationOption?.mode ?: createVerificationOption().mode
    showProgress()
    when (error.tag) {
        "SEND_2FA_CODE" -> channelViewModel.sendVerificationCode(userId, mode)
        "RESEND_2FA_CODE" -> channelViewModel.resendVerificationCode(userId, mode)
        "VERIFY_2FA_CODE" -> channelViewModel.verifyTwoFaCode(userId, mode, binding?.passCodeView?.getText()?.toString().orEmpty())
        else -> requestOtpData()
    }
}

val app.binding2.OptionsPanelBinding.snackbarContainer: androidx.coordinatorlayout.widget.CoordinatorLayout
    get() = container

// Notification preferences (kind 21): the preferences are loaded again.

fun app.notifications.NotificationPreferencesFragment2.retry() = saveNotificationPreferences()

// Payment methods (kind 26).

/** The account's contract account: its service account number. */
fun app.account2.CustomerAccount.getContractAccount(): String = getServiceAccountNumber()

/** Asks for the account's autopay enrollment status again. */
fun app.payment.viewmodel.PaymentViewModel.loadEnrollStatus(accountNumber: String) = fetchEnrollStatus(accountNumber)

// The screens of the kinds that the other screens observe with.

/** Closes the loading dialog. */
fun app.base.BaseActivity.hideLoader() = dismissProgressDialog()

fun app.base.BaseActivity.getLabel(key: Int, fallback: Int): String = getFormattedString(key, fallback)

/** Shows the no-connection dialog; its reload runs [onRetry] when one is given. */
fun app.base.BaseActivity.showNoConnection(onRetry: (() -> Unit)?) {
    dismissProgressDialog()
    showNoConnectionDialog(onRetry ?: {})
}

/** Opens the app's page in the store, for a forced update. */
fun app.base.BaseActivity.openStore() {
    startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=$packageName")))
}

/** Closes the loading dialog. */
fun app.base.AppBaseFragment.hideLoader() = dismissProgress()

/** The no-connection dialog's retry (the name the branches set). */
var app.json.NoConnectionDialog.onRetry: (() -> Unit)?
    get() = onRetryClick
    set(value) { onRetryClick = value }

// Autopay (kind 0): handleEvent knows each tag's request.

fun AutoPayFragment.retry(error: ApiErrorDetails) = handleEvent(error.tag.orEmpty())

// Guest registration (kind 3).

fun app.registration.ui.GuestRegistrationFragment.retry(@Suppress("UNUSED_PARAMETER") error: ApiErrorDetails) = registerGuestUser()

// Bill summary (kind 6).

/** The bill PDF's state: 1 shown, 0 not (a failed download); it is logged as the PDF view's result. */
fun billing.history.BillSummaryFragment.setDownloadState(state: Int) = trackViewBillPdf(state)

fun billing.history.BillSummaryFragment.retry(error: ApiErrorDetails) =
    if (error.tag == "GET_BILL_PDF_DATA") fetchBillPdf() else fetchBillSummary()

// Forgot user name (kind 7).

fun app.forgot.account.ForgotUsernameFragment.Companion.trackEvent(
    fragment: app.forgot.account.ForgotUsernameFragment, title: String, message: String, eventName: Int, flags: Int
) = logEvent(fragment, title, message, eventName, flags)

fun app.forgot.account.ForgotUsernameFragment.retry() = submitRequest()

// Sign-in help: forgot password (kind 8).

fun app.forgot.account.LoginHelpFragment.Companion.trackEvent(
    fragment: app.forgot.account.LoginHelpFragment, title: String, message: String, eventName: Int, flags: Int
) = logNavigation(fragment, title, message, eventName, flags)

fun app.forgot.account.LoginHelpFragment.retry() = submitRecovery(emailAddress, username)

/** The form step: 2 asks for the account number (several accounts share the e-mail). */
var app.forgot.account.LoginHelpFragment.screen: Int
    get() = accountCount
    set(value) { accountCount = value }

fun app.forgot.account.LoginHelpFragment.showScreen() = updateVisibleSections()

/** 1 the user name path, 2 the password (e-mail) path. */
val app.forgot.account.LoginHelpFragment.popupType: Int get() = loginHelpFor

val app.forgot.account.LoginHelpFragment.email: String get() = emailAddress

val app.forgot.account.LoginHelpFragment.userName: String get() = username

/** Opens the dialer with the utility's customer service number. */
fun androidx.fragment.app.Fragment.contactCustomerService() {
    val number = app.init2.BillingServiceProvider.getSupportPhoneNumber()
    startActivity(android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:$number")))
}

/** The customer service number (the messages' {CustomerServiceNumber}). */
fun app.init2.BillingServiceProvider.getPhoneNumber(): String = getSupportPhoneNumber()

// Transfer service (kind 12).

fun app.stopservice.TransferServiceFragment.showErrorDialog(message: String) =
    UiHelper.showAlertDialog(message, requireActivity())

// Change password (kind 14).

fun password.ui.ChangePasswordFragment.Companion.trackFailure(
    fragment: password.ui.ChangePasswordFragment, action: String, label: String, result: Int
) = logAnalyticsEvent(fragment, action, label, result)

/** Sends the last password change again. */
fun password.ui.ChangePasswordFragment.retry() = updatePassword(newPassword, currentPassword)

// Account information (kind 15): the paperless choice, the screen's events and its requests.

val app.account4.AccountInfoFragment.paperlessAction: app.payment.model.PaperlessOption get() = enrollStatus

fun app.account4.AccountInfoFragment.trackFailure(action: String, result: Int, label: String) =
    openInfoPage(action, result, label)

fun app.account4.AccountInfoFragment.retry(error: ApiErrorDetails) = handleAction(error.tag)

// My profile (kind 17): the profile's delete and download requests.

fun app.account.password.MyProfileFragment.retry(error: ApiErrorDetails) {
    when (error.tag) {
        "TAG_FORGET_ME" -> showPasswordDialog()
        "TAG_PERSONAL_INFO" -> downloadData()
    }
}

// Installment request (kinds 9 and 18): the enrollment is the flow's request.

fun billing.extension.ProfileFragment.retry(@Suppress("UNUSED_PARAMETER") error: ApiErrorDetails) =
    paymentCallbacks(billing.extension.REQUEST_STEP_APPLY)

// Profile settings (kind 19): the e-mail editor's values, the pending row and the retry by tag.

/** The e-mail change under way: 5 the primary e-mail, 6 the alternate one, 0 none. */
var app.account.password.DashboardFragment.emailUpdateState: Int
    get() = selectedType
    set(value) { selectedType = value }

val app.account.password.DashboardFragment.newEmail: String get() = email

/** The editor's value and its confirmation. */
var app.account.password.DashboardFragment.inputValue: String
    get() = selectedValue
    set(value) { selectedValue = value }

var app.account.password.DashboardFragment.confirmEmail: String
    get() = selectedExtra
    set(value) { selectedExtra = value }

/** Shows the rows with the saved values again. */
fun app.account.password.DashboardFragment.resetFields() = showProfileItems()

fun app.account.password.DashboardFragment.setEmailFields(value: String, confirmation: String) {
    selectedValue = value
    selectedExtra = confirmation
}

val app.account.password.DashboardFragment.profileDetails: app.model.NameFormState? get() = profileData

/** The row being changed (its type: 2 phone, 3 alternate phone, 5 e-mail). */
var app.account.password.DashboardFragment.pendingUpdate: app.model.FormField?
    get() = editFieldType
    set(value) { editFieldType = value }

val app.account.password.DashboardFragment.newMobileNumber: String get() = pendingPhone

val app.model.NameFormState.mobileNumber: String get() = primaryPhone

/** Whether sign-in uses the passkey (the password-less login flag). */
fun app.account.password.DashboardFragment.setPasskeyEnabled(enabled: Boolean) =
    app.views.ViewFinder.save(enabled, "KEY_ENABLE_PASSWORD_LESS_LOGIN")

fun app.account.password.DashboardFragment.Companion.trackEvent(
    fragment: app.account.password.DashboardFragment, label: String, action: String, count: Int, flags: Int
) = trackNavigation(fragment, action, label, count, flags)

fun app.account.password.DashboardFragment.retry(error: ApiErrorDetails) = handleApiTag(error.tag)

// Dashboard (kind 22): handleTag knows each request.

fun com.pelnelio.scm.module.dashboard.view.DashboardActivity.retry(error: ApiErrorDetails) = handleTag(error.tag.orEmpty())

// The dialog of the guest verification and sign-in help messages (net.DialogBuilder's arguments).

var net.DialogBuilder.positiveButtonText: String?
    get() = buttonText
    set(value) { buttonText = value }

/** The sheet's title (its top bar). */
var net.DialogBuilder.header: String
    get() = build().getString("com.pelnelio.scm.scm_KEY_TITLE").orEmpty()
    set(value) = setHeader(value)

/** The status line under the icon. */
var net.DialogBuilder.subtitle: String
    get() = title
    set(value) { title = value }

/** Whether the status line shows: a hidden one is empty. */
var net.DialogBuilder.showTitle: Boolean
    get() = title.isNotEmpty()
    set(value) { if (!value) title = "" }

var net.DialogBuilder.rows: ArrayList<review.ReviewItem>
    get() = items
    set(value) { items = value }

/** The sheet's dismiss (its button) runs this. */
var transaction.status.PaymentSuccessFragment.onDismiss: (() -> Unit)?
    get() = dismissListener
    set(value) { dismissListener = value }

// The media picker (kinds 27, 28 and the else branch): the albums and the media it shows.

val app.media.MediaItem.folderId: Long get() = bucketId

val app.media.MediaItem.folderName: String get() = bucketName

val model.AlbumItem.mediaList: ArrayList<app.media.MediaItem> get() = items

val app.gallery.adapter.AlbumAdapter.items: ArrayList<model.AlbumItem> get() = albums

val app.gallery.adapter.MediaAdapter.items get() = displayList

/** The album list the picker shows. */
val com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity.folderAdapter: app.gallery.adapter.AlbumAdapter
    get() = binding!!.recyclerView.adapter as app.gallery.adapter.AlbumAdapter

/** The media grid the picker shows. */
val com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity.mediaAdapter: app.gallery.adapter.MediaAdapter
    get() = binding!!.recyclerView.adapter as app.gallery.adapter.MediaAdapter

/** The album whose media the grid shows; null when it shows media of several albums. */
val com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity.folderId: Long?
    get() = (binding?.recyclerView?.adapter as? app.gallery.adapter.MediaAdapter)
        ?.displayList?.map { it.bucketId }?.distinct()?.singleOrNull()

// Installment plan (kind 9): the request flow's view model and data (the chosen installment option
// and the account's summary).

val billing.extension.ProfileFragment.viewModel: Lazy<app.payment.viewmodel.PaymentArrangementViewModel>
    get() = lazyOf(getArrangementViewModel())

val billing.extension.ProfileFragment.planData: app.payment.model.BillingInfo
    get() = getStepperData() as app.payment.model.BillingInfo

/** The flow is done: back to the screen it was opened from. */
fun billing.extension.ProfileFragment.onPaymentCompleted() = goBack()

/** The chosen installment option. */
val app.payment.model.BillingInfo.schedule: app.payment.model.PaymentAmount? get() = paymentAmount

val app.payment.model.BillingInfo.summary: app.payment.model.AccountSummary? get() = accountSummary

/** The number of installments. */
val app.payment.model.PaymentAmount.tenure: Int get() = numericSuffix

fun app.payment.model.PaymentAmount.getInstallmentCount(): Int = numericSuffix

/** Each installment but the last. */
val app.payment.model.PaymentAmount.installmentAmount: Double get() = minAmount

val app.payment.model.PaymentAmount.lastInstallmentAmount: Double get() = maxAmount

/** What is left to pay: the amount due. */
val app.payment.model.AccountSummary.remainingAmount: Double get() = amountDue

fun app.account2.CustomerAccount.getAccountNumber(): String = getServiceAccountNumber()

/** Audits the installment plan enrollment (kind 9 runs once the enrollment went through). */
fun app.payment.viewmodel.PaymentArrangementViewModel.Companion.trackEvent(
    viewModel: app.payment.viewmodel.PaymentArrangementViewModel, accountId: String, contractAccount: String,
    module: String, screenName: String, notes: String
) = viewModel.logAuditEvent(accountId, contractAccount, "$module ($screenName)", app.common.AuditStatus.SUCCESS, notes)

// Usage (kind 24), as the usage screen's own result handling (app.chart.UsageFragmentCallback)
// names things: the filter's net usage (the comparison) and demand options, the raw usage rows,
// the pending load factor step, and the next request of the chain that draws what is loaded.


fun app.chart.UsageOverviewFragment.getUsageState(): app.usage.UsageFilterHolder = updateLoadFactor()

fun app.usage.UsageFilterHolder.getOptions(): app.usage.UsageRequest = currentFilter()

val app.usage.UsageRequest.isComparisonEnabled: Boolean get() = showNetUsage

val app.usage.UsageRequest.isDemandEnabled: Boolean get() = showDemand

val app.usage.UsageRequest.intervalType: String get() = unitType

val app.chart.UsageOverviewFragment.chartData: app.usage.UsageChartData get() = usageDataSet

val app.chart.UsageOverviewFragment.usageItems: ArrayList<app.usage.UsageRecord> get() = rawUsageData

/** The loaded rows stay: their date range is the one the next request matches. */
fun app.chart.UsageOverviewFragment.bindUsage(@Suppress("UNUSED_PARAMETER") entries: List<*>) = updateDateRange(usageDataSet.items)

fun app.chart.UsageOverviewFragment.showComparison() = requestNetUsage()

fun app.chart.UsageOverviewFragment.showDemand() = requestDemandData()

fun app.chart.UsageOverviewFragment.showProjection() = continueLoading()

/** Draws what is loaded; with nothing loaded the chart's no-data text shows. */
fun app.chart.UsageOverviewFragment.showEmptyUsage() {
    dismissLoading()
    updateChart()
}

/** Hides the daily alert link that only AMI meters have. */
fun app.chart.UsageOverviewFragment.hideAmiStatus() {
    binding?.btnUsageAlert?.visibility = View.GONE
}

fun app.chart.UsageOverviewFragment.resetCharts() {
    usageDataSet = app.usage.UsageChartData()
    graphValues.clear()
}

/** The projection was asked for: a later step may then ask for the load factor. */
var app.chart.UsageOverviewFragment.isProjectionRequested: Boolean
    get() = pendingRequest
    set(value) { pendingRequest = value }

/** The load factor request went out (its pending step is used up). */
var app.chart.UsageOverviewFragment.isLoadFactorRequested: Boolean
    get() = !pendingRequest
    set(value) { pendingRequest = !value }

val app.chart.UsageOverviewFragment.meterData: com.pelnelio.scm.module.usage.model.UsageMeterData? get() = selectedMeter

fun com.pelnelio.scm.module.usage.model.UsageMeterData.isLoadFactorSupported(): Boolean = isAMI()

fun app.chart.UsageOverviewFragment.loadMonthlyLoadFactor() = requestLoadFactor()

fun app.chart.UsageOverviewFragment.setUsageMeters(meters: ArrayList<com.pelnelio.scm.module.usage.model.UsageMeterData>) {
    meterOptions.clear()
    meterOptions.addAll(meters)
}

fun app.chart.UsageOverviewFragment.retry() = loadUsageData()

/** The account's usage view (2: residential, whose AMI meters have a load factor). */
fun app.util.Utility.getUsageViewType(): Int = app.util.SessionManager.getAccountTypeCode()

/** The no-data text; the usage rates open from their button, which a failed rates request hides. */
val app.chart.UsageOverviewBinding.tvNoUsageRatesData: View get() = tvNoUsageData

val app.chart.UsageOverviewBinding.usageRatesChart: View get() = btnUsageRates

val app.chart.UsageOverviewBinding.usageRatesChartWater: View get() = btnUsageRates
