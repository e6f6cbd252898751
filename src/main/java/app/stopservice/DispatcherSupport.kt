package app.stopservice

import android.app.Activity
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import app.account.model.ProfileData
import app.account.model.ServiceEntry
import app.account4.AccountFragment
import app.base.BaseFragment
import app.billing.texttopay.TextToPayEnrollBinding
import app.billing.texttopay.TextToPayEnrollFragment
import app.binding.CardBinding
import app.callback3.ContactValue
import app.callbacks.PaymentLocationListBottomSheetFragment
import app.callbacks.PaymentLocationsFragment
import app.common.FormValidator
import app.delegate.TaggedDelegate
import app.messages2.MessageViewModel
import app.model3.FieldType
import app.payment.PaymentMethod
import app.payment.model.TextToPayData
import app.payment.viewmodel2.PaymentMethodViewModel
import app.attachment.ui.MessageThreadFragment
import app.profile.viewmodel.MyProfileViewModel
import app.registration.RegistrationViewModel
import app.settings.ui.SettingsFragment
import app.util.FormDataUtils
import app.util.LanguageItem
import app.util.UiHelper
import app.util.helpers.ListUtils
import app.account2.CustomerAccount
import callbacks.ModalController
import com.google.android.gms.maps.GoogleMap
import message.model.MessageItem
import navigation.ModuleHost
import password.ui.ChangePasswordFragment

/*
 * The names under which ClickDispatcher's branches (decompiled) reach the screens and helpers
 * they drive, mapped onto the members those classes have.
 */

/** Kinds 0, 2, 7: the validator's listener and the check of the given fields' error holders. */
var FormValidator.listener: Any?
    get() = callback
    set(value) {
        callback = value
    }

fun FormValidator.show(fields: Array<ContactValue>) = validate(*fields)

/** Scrolls the list to the first invalid row (RecyclerView.smoothScrollToPosition). */
fun RecyclerView.l0(position: Int) = smoothScrollToPosition(position)

/** Kind 1, guest transfer: the account check against the zip code (answer on validatedAccountData). */
fun RegistrationViewModel.lookupByIdentity(accountNumber: String, type: FieldType, value: String, mode: Int) =
    RegistrationViewModel.lookupByIdentity(this, accountNumber, type, value, mode)

/** Kind 1, guest transfer: the stop side's work dates (the next weekdays) and their time slots. */
fun ListUtils.Companion.billData(): ProfileData = buildNextDays()

fun ListUtils.Companion.loadPastBills(): ArrayList<ServiceEntry> = defaultTimeSlots()

/** Kind 3: the map screen behind the location list, its map, and closing the list to show it. */
val PaymentLocationListBottomSheetFragment.mapFragment: PaymentLocationsFragment? get() = callback

val PaymentLocationsFragment.mapHolder: GoogleMap? get() = googleMapHolder

fun PaymentLocationListBottomSheetFragment.updateMap() = dismiss()

/** Kind 5: the host that opens modules. */
fun BaseFragment.getFragmentCommListener(): ModuleHost? = fragmentCommListener

/** Kinds 7, 8: the text-to-pay enrolment's data, chosen method, view model and Next button. */
var TextToPayEnrollFragment.textToPayData: TextToPayData?
    get() = presenter
    set(value) {
        presenter = value
    }

val TextToPayEnrollFragment.selectedPaymentMethod: PaymentMethod? get() = paymentMethod

val TextToPayEnrollFragment.paymentMethodViewModel: Lazy<PaymentMethodViewModel> get() = lazyOf(viewModel)

val TextToPayEnrollBinding.Buttons.btnNext get() = btnSubmit

var TextToPayData.isEditing: Boolean
    get() = isUpdate
    set(value) {
        isUpdate = value
    }

var TextToPayData.textToPayId: String
    get() = textTopayId
    set(value) {
        textTopayId = value
    }

/** The text-to-pay flow's review step (TextToPayFragment.goToNextStep). */
fun ModalController.onProceedToReview() = goToNextStep()

/** Kind 10: the pending touch-login prompt kept by the delegate. */
val TaggedDelegate.target: Any? get() = context

/** Kinds 11, 12: the touch-login switch, the profile view model, the chosen language's code. */
val CardBinding.switchButton get() = touchSwitch

val SettingsFragment.profileViewModel: Lazy<MyProfileViewModel> get() = viewModelBridge

val LanguageItem.languageCode: String get() = getLanguageCode()

/** Kind 13: the password sheet forgets the change it handed on. */
fun ChangePasswordFragment.resetState() {
    pendingTask = null
    currentPassword = ""
    newPassword = ""
}

/** Logout with a reason code (the decompiled call's first argument); the reason is not kept. */
fun UiHelper.logout(reason: Int, activity: Activity, isAutoLogOut: Boolean) = logout(activity, isAutoLogOut)

/** Kind 14: the thread's pending action, its messages' view model and a tapped message's status. */
var MessageThreadFragment.state: Int
    get() = pendingAction
    set(value) {
        pendingAction = value
    }

fun MessageThreadFragment.messageList(): MessageViewModel = messageViewModel

fun MessageItem.position(): Int = statusCode

/** A read message: its details are loaded again. */
fun MessageViewModel.updateSelection(ids: Array<String?>, isRead: Boolean) {
    if (isRead) ids.filterNotNull().forEach { getMessageDetail(it) }
}

/** An unread message: its new status is sent, then its details are loaded. */
fun MessageViewModel.updateWithIds(ids: Array<String?>, statuses: Array<Int>) {
    val messageIds = ids.filterNotNull().toTypedArray()
    updateMessageStatuses(messageIds, statuses)
    messageIds.forEach { getMessageDetail(it) }
}

/** Kind 21: a failed request of the account list is sent again. */
fun AccountFragment.handleRetry(tag: String?) = handleRequestCode(tag)

/** Kind 24: the selected account. */
fun FormDataUtils.currentAccount(): CustomerAccount? = getCurrentAccount()

/** Kind 23: the account sheet closes. */
fun accountselector.AccountDropdownBottomSheet.dismissSheet() = dismiss()

/** Kind 18: a rule in force (the field is mandatory). */
fun app.model3.FieldRules.isActive(): Boolean = required

/** The services screen's tab row (the binding's tab layout). */
val app.callbacks2.CallbackAdapter.tlService: com.google.android.material.tabs.TabLayout
    get() = delegate as com.google.android.material.tabs.TabLayout

/** An analytics event whose extra attributes are all text. */
fun BaseFragment.trackEvent(
    category: String, screen: String, label: String, action: String, sessionId: String, value: Int,
    extras: HashMap<String, String>
) = trackEvent(category, screen, label, action, sessionId, value, HashMap<String, Any>(extras))

/** A snackbar with one action (it closes the snackbar) in [actionColor] (-1: the theme's), at most [maxLines] lines. */
fun UiHelper.showSnackbarAction(view: android.view.View, message: String, actionText: String, actionColor: Int, maxLines: Int) {
    val snackbar = com.google.android.material.snackbar.Snackbar.make(view, message, com.google.android.material.snackbar.Snackbar.LENGTH_LONG)
    snackbar.setAction(actionText) { snackbar.dismiss() }
    if (actionColor != -1) snackbar.setActionTextColor(actionColor)
    snackbar.view.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = maxLines
    snackbar.show()
}

/** DismissClickListener: the sheet closes. */
fun androidx.fragment.app.DialogFragment.Z() = dismiss()

/** Gson's toJson, as the decompiled calls name it. */
fun com.google.gson.Gson.h(src: Any?): String = toJson(src)

/** An activity snackbar whose action is a (view, event) callback. */
fun UiHelper.showActivitySnackbar(activity: Activity, message: String, duration: Int, actionText: String?,
                                  action: (android.view.View?, Any?) -> Unit) =
    showActivitySnackbar(activity, message, duration, actionText, android.view.View.OnClickListener { action(it, null) })

/** ActionClickListener: the check's listener and the check of the given fields. */
var app.binding.DialogBuilder.positiveButtonClickListener: Any?
    get() = callback
    set(value) {
        callback = value
    }

fun app.binding.DialogBuilder.validate(vararg fields: ContactValue) = setValidations(*fields)

/** ClickActionListener's dot tap: the pager moves to that page (smoothly). */
fun com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator.Pager.c(item: Int) = setCurrentItem(item, true)

/** SaveFormPresenter: the account list read by the blocking loader (DataLoader.load = ResourceUtils.loadAccounts). */
fun resources.ResourceUtils.load(mask: Int, context: kotlin.coroutines.CoroutineContext?, query: Any?): Any? =
    loadAccounts(mask, context, query)

/** The step count as the stepper's step number. */
fun net.ralmero.ApiConfig.toStepNumber(step: Int) = toNumberSwitch(step)

/** The countries and states request (GET_USER_COUNTRIES / GET_USER_STATES) and its client. */
val app.analytics.RequestType.countries: String get() = ticket

val app.service.viewmodel.ServiceViewModel.locationViewModel get() = ticketAnalytics

/** The states of every country. */
fun app.analytics.TicketAnalytics.fetchStates(tag: String) = app.analytics.TicketAnalytics.sendWithCountry(this, tag)

fun app.network.RequestHelper.request(client: net.ApiClient, url: String, tag: String?, params: Map<String, Any?>?,
                                      headers: Map<String, String>?, mask: Int) = getRequest(client, url, tag, params, headers, mask)

/** The transfer form's view model, as its presenter reads it. */
val TransferServiceFragment.requestViewModel: app.service.viewmodel.ServiceViewModel get() = getRequestViewModel()

/** A commercial account (account type 2). */
fun CustomerAccount.isBusinessAccount(): Boolean = accountType == 2

/**
 * The selected account is read again from the local database (its cached copy dropped), so its
 * details are current.
 */
fun CustomerAccount.refresh() {
    if (app.util5.SelectedAccountHolder.account === this) {
        app.util5.SelectedAccountHolder.account = null
        FormDataUtils.getCurrentAccount()
    }
}

/** ServiceListFragment: a view model made lazily from the store and extras producers of its owner. */
fun <VM : androidx.lifecycle.ViewModel> androidx.fragment.app.Fragment.createViewModelLazy(
    viewModelClass: kotlin.reflect.KClass<VM>, storeProducer: ViewModelStoreLambda2, extrasProducer: ViewModelStoreLambda2,
    factoryProducer: (() -> androidx.lifecycle.ViewModelProvider.Factory)?
): Lazy<VM> = createViewModelLazy(
    viewModelClass, { storeProducer() as androidx.lifecycle.ViewModelStore },
    { extrasProducer() as androidx.lifecycle.viewmodel.CreationExtras }, factoryProducer
)

/** The service list's recycler view. */
val app.binding2.ListHolderBinding.serviceListRV: RecyclerView get() = listView

/** The service view model's failed requests and its request client. */
val app.service.viewmodel.ServiceViewModel.errorResult get() = errorLiveData

fun app.service.viewmodel.ServiceViewModel.getApiClient() = apiClient

/** A failed request's status code. */
val app.error2.ApiErrorDetails.code: Int get() = statusCode

/** The no-connection dialog whose retry is a TaggedHolder (its writeJson sends the request again). */
fun BaseFragment.showNoConnectionDialog(retry: app.binding.TaggedHolder) = showNoConnectionDialog { retry.writeJson() }

/** The divider decoration, as the decompiled call with its default mask makes it (6: both defaults). */
fun ThemedDividerDecoration(ctx: android.content.Context?, dividerSize: Int, drawAfterLast: Boolean, mask: Int) =
    when (mask and 6) {
        6 -> ui.decoration.ThemedDividerDecoration(ctx)
        2 -> ui.decoration.ThemedDividerDecoration(ctx, drawAfterLast = drawAfterLast)
        4 -> ui.decoration.ThemedDividerDecoration(ctx, dividerSize)
        else -> ui.decoration.ThemedDividerDecoration(ctx, dividerSize, drawAfterLast)
    }

/** The labels loaded for a screen whose FragmentHolder handles them (its onResult). */
fun audit.AuditLogger.Companion.fetchModules(helper: audit.AuditLogger, modules: List<Any>, listener: payments.FragmentHolder) =
    fetchModules(helper, modules, app.common.FormResultListener { listener.onResult(it) })

/** ServiceAccountFragment's field set-up under its decompiled names. */
fun app.font.FormField.setInputOptions(type: Int, imeAction: Int) = setInputMode(type, imeAction)

var app.font.FormField.inputFilter: android.text.InputFilter?
    get() = patternFilter
    set(value) {
        patternFilter = value
    }

fun app.font.FormField.applyInputFilter() = applyFilters()

/** The payment arrangement view model's failed requests. */
val app.payment.viewmodel.PaymentArrangementViewModel.errorResult get() = errorLiveData

/** The request tracker: its screen's options and events. */
var app.base.ToolbarConfig.isDismissible: Boolean
    get() = leftIconToClose
    set(value) {
        leftIconToClose = value
    }

fun BaseFragment.logEvent(category: String, screen: String, action: String, label: String, sessionId: String, value: Int,
                          extras: HashMap<String, String>) = trackEvent(category, screen, action, label, sessionId, value, extras)

/** The analytics user type: a signed-in customer or a guest. */
fun app.util.SessionManager.getUserType(): String = if (isLoggedIn()) "Customer" else "Guest"

/** The signed-in user's customer id, as the login data gives it. */
val app.model2.UserSession.customerId: String get() = rawJson.optString("customerId")

/** The tracker's request client and its results: a request's details, the list of requests. */
fun app.contactsupport.ContactSupportViewModel.getRepository(): app.request.RequestClient = apiService

fun app.request.RequestClient.makeNetworkRequest(url: String, tag: String, params: Map<String, String>) =
    makePostRequest(url, tag, params)

val app.contactsupport.ContactSupportViewModel.trackRequestData get() = trackRequestDetailData

val app.contactsupport.ContactSupportViewModel.savedRequestsData get() = trackRequestListData

val app.contactsupport.ContactSupportViewModel.errorResult get() = errorLiveData

/** TRACK_REQUEST_DETAIL of the request a link's token names. */
fun app.contactsupport.ContactSupportViewModel.getTrackRequestDetail(token: String) =
    apiService.makePostRequest(app.request.ApiEndpoints.TRACK_REQUEST_DETAIL, "TRACK_REQUEST_DETAIL", mapOf("token" to token))

/** The screen's labels are loaded, then the listener is told (AuditLogger.fetchModules). */
fun audit.AuditLogger.Companion.load(helper: audit.AuditLogger, modules: List<Any>, listener: app.common.FormResultListener?) =
    fetchModules(helper, modules, listener)

/** A form field's check record and its change watcher. */
val app.font.FormField.validationField: ContactValue get() = errorHandler

fun app.font.FormField.addTextChangedListener(watcher: android.text.TextWatcher) = addTextWatcher(watcher)

/** Gson's fromJson, as the decompiled calls name it (class first). */
fun <T> com.google.gson.Gson.c(classOfT: Class<T>, json: String): T = fromJson(json, classOfT)

/** An alert with one button whose listener is given (the request detail's error). */
fun UiHelper.showAlertDialog(message: String, context: Activity, positiveClick: android.view.View.OnClickListener) =
    showAlertDialog(message, context, positiveListener = positiveClick)

/** The request detail's toolbar: a left item that runs [action], and its accessibility text. */
fun app.base.ToolbarConfig.setLeftItem(text: String?, action: () -> Unit, iconType: Int, accessibilityText: String) =
    app.base.ToolbarConfig.setLeftItem(this, text, android.view.View.OnClickListener { action() }, iconType, accessibilityText)

fun app.base.ToolbarConfig.setToolbarAccessibilityText(text: String) =
    app.base.ToolbarConfig.setToolbarAccessibilityText(this, text)

/**
 * A full-screen dialog's own toolbar row: its title view (tvToolbarTitle) shows the center text and
 * its close view (tvClose) the left item, which runs the left item's listener.
 */
fun app.binding.AccountMapper.setupToolbar(activity: Activity, config: app.base.ToolbarConfig, view: android.view.View) {
    view.findViewById<android.widget.TextView>(com.pelnelio.scm.R.id.tvToolbarTitle)?.let {
        it.text = config.centerText.orEmpty()
        it.contentDescription = config.toolBarAccessibilityText ?: config.centerText
    }
    view.findViewById<android.widget.TextView>(com.pelnelio.scm.R.id.tvClose)?.let { close ->
        if (!config.leftItemText.isNullOrEmpty()) close.text = config.leftItemText
        close.contentDescription = config.leftIconAccessibilityText
        close.visibility = if (config.leftItemEnabled) android.view.View.VISIBLE else android.view.View.GONE
        close.setOnClickListener(config.leftItemListener ?: android.view.View.OnClickListener { activity.onBackPressed() })
    }
}

/** The content of a result, handed out once (getContentIfNotHandled). */
fun <T> app.result.Resource<T>.content(): T? = getContentIfNotHandled()

/** A short message at the bottom of the screen (the decompiled call's subtitle, icon and type are not shown). */
fun UiHelper.showMessage(activity: Activity, message: String, duration: Int, subtitle: String?, iconText: String?,
                         toastType: Int, mask: Int) = showActivitySnackbar(activity, message, duration)

/** An error alert, the 14-argument form of showAlertDialog. */
fun UiHelper.showError(
    message: String, activity: Activity, title: String?, isCancelable: Boolean, iconRes: Int, positiveText: String?,
    positiveListener: android.view.View.OnClickListener?, negativeText: String?, negativeListener: android.view.View.OnClickListener?,
    isAutoLink: Boolean, layoutRes: Int, iconText: String?, iconListener: android.view.View.OnClickListener?, mask: Int
) = showAlertDialog(message, activity, title, isCancelable, iconRes, positiveText, positiveListener, negativeText,
    negativeListener, isAutoLink, layoutRes, iconText, iconListener, mask)

/** The contact-us form's arguments for a saved request (its details and token). */
fun ListUtils.Companion.buildFormMap(details: com.pelnelio.scm.module.message.model.SavedRequestDetailResponse?, token: String?, flags: Int) =
    createContactUsBundle(details, token, flags)

/** A request row's id: its ticket number. */
val com.pelnelio.scm.module.message.model.TrackRequestResponse.id: String get() = ticketNumber

/** Kind 18: the link-account form's account check (VALIDATE_USER_ACCOUNT, answered to its view model). */
fun app.remote.ProfileRepository.lookupByIdentity(accountNumber: String, type: FieldType, value: String, mode: Int, token: String?) =
    net.ApiClient.sendPost(this, app.registration.RegistrationUrls.validateAccountUrl, "VALIDATE_USER_ACCOUNT", hashMapOf<String, Any?>(
        "accountNumber" to accountNumber, "idType" to type.name, "idValue" to value, "mode" to mode
    ).apply { if (token != null) put("token", token) })

/** Kind 18: the form's button bar and a step's button labels. */
val app.databinding.FaqItemBinding.buttonLayout get() = layoutButtons

val app.model3.FormSection.nextButtonText: String get() = positiveButtonText

val app.model3.FormSection.backButtonText: String get() = negativeButtonText

/** Kind 18's Back button (the bar's Cancel). */
val app.databinding.FaqItemBinding.Buttons.btnBack get() = btnCancel

/**
 * ServiceAccountFragment: the account check of the account number, phone and last four SSN digits
 * (VALIDATE_ACCOUNT, sent to the registration account check and read as a validated account), which
 * the view model hands to validatedAccountResult.
 */
fun app.payment.viewmodel.PaymentArrangementViewModel.validateServiceAccount(accountNumber: String, phone: String, ssn: String) {
    val client = object : net.ApiClient(this@validateServiceAccount) {
        override fun getApiParser(): app.error2.ApiErrorHandler = object : app.error2.ApiErrorHandler() {
            override fun parseResponse(response: String, statusCode: Int, requestType: String): app.result2.Result2 =
                app.remote.UserApiRequests().parseResponse(response, statusCode, "VALIDATE_USER_ACCOUNT")
        }
    }
    net.ApiClient.sendPost(client, app.registration.RegistrationUrls.validateAccountUrl, "VALIDATE_ACCOUNT", hashMapOf<String, Any?>(
        "accountNumber" to accountNumber, "idType" to "PHONE_NUMBER", "idValue" to phone, "ssn" to ssn
    ))
}

/** Whether the validated account asks for the extra (MFA) check (ValidatedAccount.isMFA()). */
val com.pelnelio.scm.module.registration.model.ValidatedAccount.isMFA: Boolean get() = isMFA()
