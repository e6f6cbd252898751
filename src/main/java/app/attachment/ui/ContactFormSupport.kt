package app.attachment.ui

import android.app.Activity
import android.content.Context
import android.view.View
import app.analytics.TicketAnalytics
import app.base.BaseFragment
import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import app.context.CommonUtils
import app.contactsupport.ContactSupportViewModel
import app.request.RequestClient
import app.util.FileUtils
import app.util.SessionManager
import app.util.UiHelper
import audit.AuditLogger
import chooser.ui.ItemSelectionBuilder2
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse
import app.font.FormField
import app.binding.DialogBuilder
import app.media.MediaItem
import validation2.RequiredFieldRule
import java.io.File

// The names the contact-us forms' listeners and observers (DelegatingHandler kind 0, ScreenActions,
// ActionClickListener, ResultHandler, ComposeActionListener, AttachmentDownloadLauncher) call the
// screens, their view model and models by.

/** The contact-us form (module MESSAGE_NEW / CONTACT_US) as its observers name it. */
typealias ServiceRequest = ContactUsFragment

/** The form's button listener (6 save, 7 submit, 8 add an attachment) as the form builder names it. */
internal typealias SwitchClickListener = ActionClickListener

/** Told when the form's labels are loaded: kind 0 builds the contact-us form (DelegatingHandler kind 0). */
fun PasswordValidationListener(fragment: ContactUsFragment, kind: Int): FormResultListener = DelegatingHandler(fragment, kind)

/** The add-attachment row's listener of the contact-us form (ActionClickListener 8). */
fun SimpleViewHolder(fragment: ContactUsFragment, @Suppress("UNUSED_PARAMETER") kind: Int): View.OnClickListener =
    ActionClickListener(fragment, 8)

/**
 * What the contact-us form's pickers hand the chosen option to: kind 0 a topic, 1 a state (shown in
 * the state field), 2 a category.
 */
class ContactInfo(private val fragment: ContactUsFragment, private val kind: Int) : (OptionItem) -> Unit {
    override fun invoke(option: OptionItem) {
        when (kind) {
            0 -> fragment.applyTopic(option)
            1 -> {
                fragment.selectedCityOption = option
                fragment.cityField?.setDisplayedText(option.getTitle())
            }
            else -> fragment.applyCategory(option)
        }
    }
}

/** The categories of the form (each topic's groupKey names one of them). */
val ContactUsFragment.topicOptions get() = currentTopicOptions
val ContactUsFragment.categoryList get() = currentTopicOptions

/** The topics of the chosen category, as the topic picker lists them. */
val ContactUsFragment.unusedList get() = allTopicOptions


/** The state picker's options and choice. */
val ContactUsFragment.extraOptions get() = itemList
var ContactUsFragment.selectedExtraOption
    get() = selectedCityOption
    set(value) { selectedCityOption = value }


/** The module the form was opened for. */
var ContactUsFragment.pageKey
    get() = moduleCode
    set(value) { moduleCode = value }

// The form builder's names of the fields (their layout ids: eltCustomerName, eltMessage,
// eltStreetAddress, eltState, eltZipCode).
var ContactUsFragment.customerNameField
    get() = firstNameField
    set(value) { firstNameField = value }
var ContactUsFragment.messageField
    get() = commentField
    set(value) { commentField = value }
var ContactUsFragment.streetAddressField
    get() = addressLine1Field
    set(value) { addressLine1Field = value }
var ContactUsFragment.stateField
    get() = cityField
    set(value) { cityField = value }
var ContactUsFragment.zipCodeField
    get() = zipField
    set(value) { zipField = value }

/** The pickers' listeners: a chosen topic (kind 0), category (kind 2), state (kind 1). */
val ContactUsFragment.categoryWatcher get() = billingPreferenceListener
val ContactUsFragment.categoryListWatcher get() = categoryOptionChangeListener
val ContactUsFragment.extraOptionWatcher get() = addressCommitListener

/** The labels are loaded: the loader shown for them closes. */
fun BaseFragment.resetState() = dismissDialog()

/** A data load starts: the loader shows until its result arrives. */
fun BaseFragment.reloadData() = showProgress()

/** Forgets the state chosen for an earlier request and the options built from the states. */
fun ContactUsFragment.resetPendingState() {
    selectedCityOption = null
    itemList.clear()
}

/** The pickers follow topicOptions: with no categories loaded, no category or topic stays chosen or shown. */
fun ContactUsFragment.updateTopicOptions() {
    if (currentTopicOptions.isEmpty()) {
        selectedCategory = null
        selectedTopic = null
        topicField?.setDisplayedText("")
        categoryField?.setDisplayedText("")
    }
}

fun ContactUsFragment.clearFormState() = clearForm()

/** Save (true: only email, category and topic are required) or submit (every field) the form. */
fun ContactUsFragment.submitForm(isDraft: Boolean) = showMissingFieldsDialog(isDraft)

/** The device's picker for the form's attachment; the picked file reaches [callback].onFilesPicked. */
fun ContactUsFragment.openAttachmentChooser(callback: ContactUsFragment) = openFilePicker(callback)

/** Uploads the attachments not yet on the server under the new request's [messageId]. */
fun ContactUsFragment.uploadPendingAttachments(messageId: String, token: String) =
    ContactUsFragment.uploadPendingAttachments(this, messageId, token)

/** The label of a text key, as a view's content description. */
fun BaseFragment.joinResourceStrings(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

/** The toolbar of a screen hosted on its own: [title] and a back arrow. */
fun BaseFragment.createToolbarConfig(title: String?) = createSelectionDialog(title, ArrayList(), true)

/** A page event named [title]. */
fun BaseFragment.trackEvent(title: String) =
    trackEvent(title, title, "Page Load", title, SessionManager.generateSessionId())

/** Logs the screen's request in the activity log (AuditLogger.logEvent, action [screenName]). */
fun BaseFragment.Companion.fetchAccountDetails(fragment: BaseFragment, screenName: String) =
    fragment.getMainViewModel().logEvent("", screenName, "", "", false)

/** Loads the labels of [modulePairs]; [responseListener] hears when they are in. */
fun AuditLogger.Companion.fetchModules(
    mainViewModel: AuditLogger,
    modulePairs: List<Pair<ChannelType, ChannelRole>>,
    responseListener: FormResultListener?
) = fetchModules(mainViewModel, modulePairs, responseListener)

/**
 * The alert forms of the contact-us screens: one positive button (a listener or an action) and an
 * optional negative button with its action.
 */
fun UiHelper.showAlertDialog(
    message: String?,
    activity: Activity,
    positiveButtonText: String? = null,
    onPositiveClick: View.OnClickListener? = null,
    positiveAction: (() -> Unit)? = null,
    negativeButtonText: String? = null,
    negativeAction: (() -> Unit)? = null,
    positiveBtnTxt: String? = null,
    dialogButtonOnClickListener: View.OnClickListener? = null
) = showAlertDialog(
    message.orEmpty(), activity,
    positiveText = positiveButtonText ?: positiveBtnTxt ?: app.util4.StringResolver.resolve(2131952335, 2131952336),
    positiveListener = onPositiveClick ?: dialogButtonOnClickListener ?: positiveAction?.let { action -> View.OnClickListener { action() } },
    negativeText = negativeButtonText,
    negativeListener = negativeAction?.let { action -> View.OnClickListener { action() } }
)

/** The chooser's extra row: the state picker's search field and its hint. */
var ItemSelectionBuilder2.showActionButton
    get() = searchEnabled
    set(value) { searchEnabled = value }
var ItemSelectionBuilder2.actionButtonText
    get() = searchHint
    set(value) { searchHint = value }

/** Whether a masked rule accepts blank input (RequiredFieldRule's allowBlank). */
var RequiredFieldRule.strict
    get() = allowBlank
    set(value) { allowBlank = value }

// The view model under the names the form calls.

/** The category list (GET_CATEGORY_LIST). */
fun ContactSupportViewModel.loadCategories() = loadCategoryList()
fun ContactSupportViewModel.fetchAll() = loadCategoryList()

/** The states lookup (GET_USER_STATES) and the saved request lookup (SAVED_REQUEST_DETAIL). */
val ContactSupportViewModel.statesRepository: Lazy<TicketAnalytics> get() = lazyOf(userStateService)
fun ContactSupportViewModel.stateRepo() = apiService

/** The failed requests of the form (ScreenActions shows their message). */
val ContactSupportViewModel.addressData get() = errorData

fun ContactSupportViewModel.uploadAttachments(messageId: String, authKey: String?, attachments: List<Attachment>) =
    uploadAttachments(messageId, authKey, ArrayList(attachments))

fun ContactSupportViewModel.createConnectMeRequest(formParams: HashMap<String, Any>) =
    createConnectMeRequest(HashMap<String, Any?>(formParams))

/** The states of [country], answered under [tag]. */
fun TicketAnalytics.loadUserStates(tag: String, country: String) = TicketAnalytics.sendWithCountry(this, tag, country)

/** A saved request by its ticket number or its guest token. */
fun RequestClient.loadStates(ticketNumber: String?, token: String?) = fetchSavedRequestDetail(ticketNumber, token)

// The saved request and the attachment under the names the form reads.

val SavedRequestDetailResponse.messageId: String get() = getMessageId()
val SavedRequestDetailResponse.firstName: String get() = getFirstName()
val SavedRequestDetailResponse.lastName: String get() = getLastName()
val SavedRequestDetailResponse.emailAddress: String get() = getEmailAddress()
val SavedRequestDetailResponse.subject: String get() = getSubject()
val SavedRequestDetailResponse.comment: String get() = getComment()
val SavedRequestDetailResponse.accessToken: String get() = getAccessToken()
val SavedRequestDetailResponse.attachments: List<Attachment> get() = getAttachments().orEmpty()
val SavedRequestDetailResponse.attachmentName: String get() = getAttachmentFileName()

/** The guest's address as it was sent ("street, city, state zip"). */
val SavedRequestDetailResponse.completeAddress: String get() = getServiceAddress()

/** The topic the request was filed under (sent as messageCategory). */
val SavedRequestDetailResponse.topicId: String get() = getMessageCategory()

val Attachment.isFromServer: Boolean get() = isFromServer()
val Attachment.fileName: String get() = attachmentLabel.orEmpty()
val Attachment.filePath: String get() = attachmentUrl.orEmpty()

/** An attachment made from a picked file. */
fun Attachment.Companion.fromMedia(item: MediaItem): Attachment = CREATOR.fromMediaFile(item)

/** The category an option belongs to: a topic's categoryId, a category's own id. */
fun OptionItem.groupKey(): String = (this as? app.request.TopicOption)?.categoryId ?: optionId()

fun OptionItem.displayText(): String = getDisplayText()

val OptionItem.id: String get() = optionId()

/** An id not yet given (null) counts as empty. */
fun String?.isEmpty(): Boolean = this == null || this.length == 0

/** Text that may be missing: [oldValue] replaced in it, or empty. */
fun String?.replace(oldValue: String, newValue: String, ignoreCase: Boolean): String =
    // (a call with the three arguments here would pick this function again, not kotlin.text's)
    if (ignoreCase) orEmpty().replace(Regex(Regex.escape(oldValue), RegexOption.IGNORE_CASE), Regex.escapeReplacement(newValue))
    else orEmpty().replace(oldValue, newValue)

// The file helpers the forms call.

fun FileUtils.bytesToMegaBytes(bytes: Long): Double = bytes / (1024.0 * 1024.0)

/** The size of the file at [path] in MB (0 when there is none). */
fun FileUtils.getFileSizeInMb(path: String?): Double = bytesToMegaBytes(if (path.isNullOrEmpty()) 0L else File(path).length())

fun FileUtils.isSupportedFile(item: MediaItem): Boolean = isSupportedMedia(item)

/** The app's folder for downloaded attachments (created when missing), or null without storage. */
fun FileUtils.getAttachmentDirectory(context: Context?): File? =
    context?.getExternalFilesDir("attachments")?.also { it.mkdirs() }

/** The application context where a caller holds it as a nullable property (CommonUtils.appContext()). */
operator fun Context?.invoke(): Context = this ?: CommonUtils.getAppContext()

/** The cache folder of the application context that [this] may hold. */
val Context?.cacheDir: File get() = this().cacheDir

/** A field as the form's validator (app.binding.DialogBuilder) checks it: its layout and validators. */
val FormField.formItem: app.form.FormItem get() = errorHandler

/**
 * Checks [items] at once and tells the listener. The contact-us form's sender (payments.RequestDispatcher, a
 * listeners.ClickListener) is told the passed values through submitContactUs, the errors through onListChanged.
 */
fun DialogBuilder.setItems(items: List<app.form.FormItem>) {
    val target = callback
    if (target is listeners.ClickListener && target !is app.callback3.ClickListener) {
        callback = object : app.callback3.ClickListener {
            override fun onItemsChanged(arrayList: ArrayList<*>) = target.submitContactUs(ArrayList<Any>(arrayList.filterNotNull()))
            override fun onItemsAdded(arrayList: ArrayList<*>) = target.onListChanged(ArrayList<Any>(arrayList.filterNotNull()))
        }
    }
    setValidations(items)
}

/**
 * The picker fields' rule of the contact-us form: kind 0 passes once a category is chosen, 1 once a
 * topic is, 2 once a state is (DelegatingHandler gives each the placeholder of its picker).
 */
class LifecycleHolder(private val fragment: ContactUsFragment, message: String, private val kind: Int) :
    app.validation.Validator(message) {
    override fun isValid(input: String): Boolean = when (kind) {
        0 -> fragment.selectedCategory != null
        1 -> fragment.selectedTopic != null
        else -> fragment.selectedCityOption != null
    }
}

/** Gson.fromJson in the argument order the screens call it (type first). */
fun <T> com.google.gson.Gson.c(type: Class<T>, json: String?): T? = fromJson(json, type)

// The billing-queries form (ContactUsFragment2) under the names ComposeActionListener, ResultHandler
// and SelectionPayload use.

/** The topics and states its pickers offer, and the chosen topic. */
val ContactUsFragment2.topicOptions: List<OptionItem> get() = optionList.filterIsInstance<OptionItem>()
val ContactUsFragment2.stateOptions: List<OptionItem> get() = itemList.filterIsInstance<OptionItem>()
var ContactUsFragment2.selectedCategory: OptionItem?
    get() = selectedCountry
    set(value) { selectedCountry = value }
val ContactUsFragment2.topicChangeListener get() = changeListener
val ContactUsFragment2.stateChangeListener get() = itemView

/** The name the uploaded attachment is sent under. */
var ContactUsFragment2.attachmentPath: String
    get() = uploadedFileName
    set(value) { uploadedFileName = value }

val ContactUsFragment2.selectedAttachments get() = selectedItem
val ContactUsFragment2.attachments get() = selectedItem

// The fields the form's reset clears, under the reset's names.
var ContactUsFragment2.firstNameField
    get() = customerNameField
    set(value) { customerNameField = value }
val ContactUsFragment2.middleNameField get() = messageField
val ContactUsFragment2.primaryPhoneField get() = stateField
val ContactUsFragment2.secondaryPhoneField get() = topicField

fun ContactUsFragment2.isSavedAttachment() = isSameAsSavedAttachment()

/** Uploads the picked attachment first; its reply then submits the request (ResultHandler kind 1). */
fun ContactUsFragment2.processPendingAttachment() = uploadAttachment()

/** Opens the device's picker; the picked file reaches [listener].onAttachmentsSelected. */
fun ContactUsFragment2.onAttachmentsSelected(listener: ContactUsFragment2) = openFilePicker(listener)

/** What the billing-queries form's pickers hand the chosen option to: kind 1 a topic, 0 a state (its code). */
class ChangeListener(private val fragment: ContactUsFragment2, private val kind: Int) : (OptionItem) -> Unit {
    override fun invoke(option: OptionItem) {
        if (kind == 1) {
            fragment.selectedCountry = option
            fragment.topicField?.setDisplayedText(option.getTitle())
        } else {
            fragment.selectedState = option
            fragment.stateField?.setDisplayedText(option.optionId())
        }
    }
}

/** The billing-queries form's picker rule: kind 0 passes once a topic is chosen, 1 once a state is. */
class SelectionValidator(private val fragment: ContactUsFragment2, private val kind: Int) :
    app.validation.Validator("") {
    override fun isValid(input: String): Boolean =
        if (kind == 0) fragment.selectedCountry != null else fragment.selectedState != null
}

/** An error [message] in an alert. */
fun BaseFragment.showErrorMessage(message: String) {
    val host = activity ?: return
    UiHelper.showAlertDialog(message, host)
}

/** The picker's title and its options (with the current one marked and the listener told the choice). */
var ItemSelectionBuilder2.title
    get() = pageTitle
    set(value) { pageTitle = value }

fun ItemSelectionBuilder2.setItems(items: List<OptionItem>, listener: Any?, selected: OptionItem?) =
    configureWithSelection(items, listener, selected)

/** Whether a rule refuses blank input (RequiredFieldRule's allowBlank). */
var RequiredFieldRule.enabled
    get() = allowBlank
    set(value) { allowBlank = value }

/** The account's number as the form shows it. */
val app.account2.CustomerAccount.accountNumber: String get() = serviceAccountNumber

val app.model2.UserSession.emailAddress: String get() = email

/** The billing-queries variant's sections that it hides, and its footer buttons. */
val app.binding2.FormBinding2.layHiddenTop: View get() = constraintLayout2
val app.binding2.FormBinding2.layHiddenMiddle: View get() = constraintLayout3
val app.binding2.FormBinding2.layHiddenBottom: View get() = linearLayout1
val app.binding2.FormBinding2.layFooter get() = layoutButtons

/**
 * Checks the form's text [views] (each an input of a form field: its layout, text and rules) and
 * tells the listener (callback): the values when all pass, the errors otherwise.
 */
fun DialogBuilder.show(views: List<Any?>) = setValidations(views.map { view ->
    val editText = view as android.widget.EditText
    var parent = editText.parent
    while (parent != null && parent !is com.google.android.material.textfield.TextInputLayout) parent = parent.parent
    app.callback3.ContactValue(editText.text?.toString()).also { value ->
        value.layout = parent
        value.addValidator(RequiredFieldRule(editText.hint?.toString().orEmpty(), true))
    }
})

/** The text of a failed request. */
val app.error2.ApiErrorDetails.errorMessage: String get() = message.orEmpty()

/** The label of a string resource. */
fun app.util.FormDataUtils.getResourceLabel(resId: Int): String = app.util4.StringResolver.resolve(resId, resId).orEmpty()

/** The text shown once a draft is saved. */
val message.DraftResult.successMessage: String get() = successResponse

/** The account number in the mask's layout ("########-##"). */
fun app.util.FormDataUtils.applyMask(text: String, mask: String): String = UiHelper.applyMask(text, mask)

/** Observes the billing-queries form's one-shot results with [handler]. */
fun FunctionObserver(kind: Int, handler: ResultHandler) =
    app.stopservice.FunctionObserver(kind) { value -> if (value != null) handler(value) }

/** The label of an attachment that may be missing (empty then). */
val Attachment?.attachmentLabel: String get() = this?.getAttachmentLabel().orEmpty()
