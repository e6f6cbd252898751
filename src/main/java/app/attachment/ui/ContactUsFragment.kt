/*
 * Runs a contact-us form screen: it collects a category, a topic, contact and address details and
 * at most one attachment, then sends them as one request map through the view model. onViewCreated
 * reads the billing-redirect flag, requests module data, logs one analytics event and builds the
 * attachment list. observeViewModel routes eight view-model streams to their own handlers, and the
 * companion functions act on a fragment from outside. The selected* fields and selectedAttachments
 * are the state that the pickers, the adapter and submitRequest share. Every binding!! call needs
 * the window between onCreateView and onDestroyView.
 */
package app.attachment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.attachment.adapter.MessageAttachmentAdapter
import app.base.BaseFragment
import app.base.ContactUsCallbacks
import app.base.ToolbarConfig
import app.binding.DialogBuilder
import app.binding2.FormBinding2
import app.collections.ListUtils
import app.common.ChannelRole
import app.common.ChannelType
import app.contactsupport.ContactSupportViewModel
import payments.RequestDispatcher
import app.font.FormField
import app.form.FormItem
import app.media.MediaItem
import app.base.FilePickerCallback
import app.util.AppUtils
import app.util.FileUtils
import app.util.FormDataUtils
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.UiHelper
import audit.AuditLogger
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse
import org.json.JSONObject
import text.StringUtils

class ContactUsFragment : BaseFragment(), ContactUsCallbacks, FilePickerCallback {


    /**
     * Passed to ModuleRegistry in getBottomSheetConfig to get the toolbar title.
     */
    var moduleCode: String = "CONTACT_US"
    var binding: FormBinding2? = null
    val viewModel: ContactSupportViewModel by viewModels()
    /**
     * Maps a key string to its option list, in insertion order; restoreSelection reads it with a
     * saved id and takes the first option.
     */
    val categoryOptions = LinkedHashMap<String, List<OptionItem>>()
    val allTopicOptions = mutableListOf<OptionItem>()
    val currentTopicOptions = mutableListOf<OptionItem>()
    /**
     * The same list object is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged to show on screen.
     */
    val selectedAttachments = mutableListOf<Attachment>()

    var selectedCategory: OptionItem? = null
    var selectedTopic: OptionItem? = null
    var selectedCityOption: OptionItem? = null

    var pageIndex = 0
    /**
     * Defaults to false until onViewCreated reads the argument, and it is also the default billing
     * flag for logContactUsEvent.
     */
    var fromBilling = false

    var savedRequest: SavedRequestDetailResponse? = null
    var trackingId: String? = null
    /**
     * Assigned only in setupAttachmentList; clearForm and attachmentHandler check isInitialized,
     * but onFilesPicked uses it directly and needs the setup to have run.
     */
    lateinit var attachmentAdapter: MessageAttachmentAdapter
    var categoryField: FormField? = null
    var topicField: FormField? = null
    var firstNameField: FormField? = null
    var accountNumberField: FormField? = null
    var emailField: FormField? = null
    var subjectField: FormField? = null
    var commentField: FormField? = null
    var addressLine1Field: FormField? = null
    var addressLine2Field: FormField? = null
    var cityField: FormField? = null
    var zipField: FormField? = null

    val categoryOptionChangeListener = ContactInfo(this, 2)
    val billingPreferenceListener = ContactInfo(this, 0)
    val addressCommitListener = ContactInfo(this, 1)

    val attachAttachmentClickListener = SimpleViewHolder(this, 0)

    /**
     * lazy computes the handler once, so every call to setupAttachmentList gives its new adapter
     * the same handler instance.
     */
    val adapterCallbackLazy = lazy { AttachmentActionHandler(this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FormBinding2.inflate(inflater, container).apply { binding = this }.root

    /**
     * The binding is cleared in onDestroyView, and again in onDestroy. Any binding!! call after
     * that throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws IllegalStateException if the fragment has no arguments bundle; a
        // missing key gives false.
        fromBilling =
            requireArguments().getBoolean("com.pelnelio.scm.REDIRECTION_FROM_CURRENT_BILL", false)
        hideKeyboard()
        // Requests module data for both the common and the contact-us channel pairs, with the
        // result going to the given listener.
        AuditLogger.fetchModules(
            mainViewModel = this@ContactUsFragment.getMainViewModel(),
            modulePairs = listOf(
                Pair(ChannelType.Common, ChannelRole.None),
                Pair(ChannelType.ContactUs, ChannelRole.None)
            ),
            responseListener = PasswordValidationListener(this@ContactUsFragment, 0)
        )
        // Exactly one event is logged: the billing redirect wins over login state, logged-out
        // users get a Login event with action type 1, and logged-in users go through
        // logContactUsEvent, which here picks the Contact Us category because fromBilling is
        // false.
        if (fromBilling) {
            trackEvent(
                "Billing",
                MEDIA_CONTACT_US_BILLING,
                MEDIA_CONTACT_US_BILLING,
                "Redirected to billing category in contact us",
                SessionManager.generateSessionId()
            )
        } else if (!SessionManager.isLoggedIn()) {
            trackEvent(
                "Login",
                MEDIA_CONTACT_US,
                "Redirect and Pageload to Contact Us",
                "Redirect to Contact Us",
                SessionManager.generateSessionId(),
                1
            )
        } else {
            logContactUsEvent("Redirect and Pageload to Contact Us", "Redirect to Contact Us")
        }
        // Comes after onCreateView has set the binding, which this call needs.
        setupAttachmentList()
    }

    /**
     * Adds each listed field whatever its text: 3 items when isAttachment is true, 7 otherwise,
     * and 11 for a logged-out user. Every listed field must be non-null, or !! throws
     * NullPointerException.
     */
    fun showMissingFieldsDialog(isAttachment: Boolean) {
        val emptyFields = mutableListOf<FormItem>()
        emptyFields.add(emailField!!.formItem)
        emptyFields.add(categoryField!!.formItem)
        emptyFields.add(topicField!!.formItem)

        if (!isAttachment) {

            emptyFields.add(firstNameField!!.formItem)
            emptyFields.add(accountNumberField!!.formItem)
            emptyFields.add(subjectField!!.formItem)
            emptyFields.add(commentField!!.formItem)
            if (!SessionManager.isLoggedIn()) {
                emptyFields.add(addressLine1Field!!.formItem)
                emptyFields.add(addressLine2Field!!.formItem)
                emptyFields.add(cityField!!.formItem)
                emptyFields.add(zipField!!.formItem)
            }
        }
        DialogBuilder(requireActivity()).apply {
            listener = RequestDispatcher(isAttachment, this@ContactUsFragment)
            setItems(emptyFields)
        }
    }


    fun updateAddressFields() {
        // A logged-in user gets the address container shown, the name and account fields locked
        // and prefilled, and the email prefilled; a logged-out user only has the container hidden.
        if (SessionManager.isLoggedIn()) {
            AppUtils.show(binding!!.layAddressContainer)
            firstNameField?.enabledState = false

            accountNumberField?.enabledState = false
            accountNumberField?.setText(
                AppUtils.orEmpty(FormDataUtils.getCurrentAccount()?.serviceAccountNumber),
            )
            // Joins first and last name with one space, so with both missing the field holds a
            // single space.
            firstNameField?.setText(
                AppUtils.orEmpty(SessionManager.getLoginData()?.firstName) + " " + AppUtils.orEmpty(
                    SessionManager.getLoginData()?.lastName
                )
            )
            // The email is overwritten only when the login data has one, and the field's enabled
            // state then follows whether that email has text.
            SessionManager.getLoginData()?.email?.let {
                emailField?.displayedText = it
                emailField?.enabledState = AppUtils.hasText(it)
            }

        } else {
            AppUtils.hide(binding!!.layAddressContainer)
        }
    }

    /**
     * Each call builds a new adapter over selectedAttachments; messageId comes from savedRequest
     * and is empty until a saved request is loaded.
     */
    fun setupAttachmentList() {
        binding!!.recyclerView.layoutManager = LinearLayoutManager(binding!!.recyclerView.context)

        attachmentAdapter = MessageAttachmentAdapter(
            selectedAttachments,
            adapterCallbackLazy.value,
            messageId = AppUtils.orEmpty(savedRequest?.messageId)
        )
        binding!!.recyclerView.adapter = attachmentAdapter
    }

    /**
     * Both branches make the section target visible; only the list's visibility depends on whether
     * any attachment is selected.
     */
    fun updateAttachmentVisibility() {
        if (selectedAttachments.isEmpty()) {
            (binding!!.sectionBinding.target as ConstraintLayout).visibility = View.VISIBLE
            binding!!.recyclerView.visibility = View.GONE
        } else {
            (binding!!.sectionBinding.target as ConstraintLayout).visibility = View.VISIBLE
            binding!!.recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Records the category and drops any chosen topic; note that the title goes into topicField
     * and categoryField's text is cleared.
     */
    fun applyCategory(option: OptionItem) {
        selectedCategory = option
        topicField?.displayedText = option.title
        categoryField?.enabledState = true
        selectedTopic = null
        categoryField?.displayedText = ""
    }

    /**
     * Writes the topic title into categoryField and hides the form details, attachment container,
     * disclaimer and header.
     */
    fun applyTopic(option: OptionItem) {
        selectedTopic = option
        categoryField?.displayedText = option.title
        AppUtils.hide(binding!!.llFormDetails)
        AppUtils.hide(binding!!.llAttachmentContainer)
        AppUtils.hide(binding!!.attachmentDisclaimer)
        AppUtils.hide(binding!!.headerBinding.root)
    }


    /**
     * Builds a fresh map on each call from the field texts, session data and attachment state,
     * then dispatches it; nothing here checks that fields are filled.
     */
    fun submitRequest() {
        val request = HashMap<String, Any>()


        // The account field's unmasked text is formatted again with the "########-##" pattern
        // before sending.
        request[KEY_ACCOUNT_NUMBER] = FormDataUtils.applyMask(
            AppUtils.orEmpty(accountNumberField?.unmaskedText), "########-##"
        )
        request[KEY_TOPIC] = selectedTopic?.title ?: ""
        request[KEY_UUID] = AppUtils.orEmpty(SessionManager.getLoginData()?.uuid)
        // A logged-in user's first name comes from the session, a logged-out user's from the typed
        // field.
        request[KEY_FIRST_NAME] = AppUtils.orEmpty(
            if (SessionManager.isLoggedIn()) {
                SessionManager.getLoginData()?.firstName
            } else
                firstNameField?.unmaskedText
        )
        // The last name comes from login data whatever the login state, as the primary phone comes
        // from the session's user id.
        request[KEY_LAST_NAME] = AppUtils.orEmpty(SessionManager.getLoginData()?.lastName)
        request[KEY_EMAIL_ADDRESS] = AppUtils.orEmpty(emailField?.unmaskedText)
        request[KEY_PRIMARY_PHONE] = AppUtils.orEmpty(SessionManager.getUserId())
        request[KEY_SERVICE_ADDRESS] = buildServiceAddress()
        request[KEY_SUBJECT] = AppUtils.orEmpty(subjectField?.unmaskedText)
        request[KEY_COMMENT] = AppUtils.orEmpty(commentField?.unmaskedText)
        // If no topic is selected, an empty value is sent.
        request[KEY_MESSAGE_CATEGORY] = AppUtils.orEmpty(selectedTopic?.id?.toString())
        request[KEY_PERSONA] = PERSONA_DEFAULT
        request[KEY_IS_ATTACHMENT] = selectedAttachments.isNotEmpty()
        // The branches are tested in order, so any local file gives 1 even if server attachments
        // are present: [server, local] → 1, [server] → 2, [] → 0.
        request[KEY_ATTACHMENT] = when {
            selectedAttachments.isEmpty() -> ATTACHMENT_TYPE_DEFAULT
            selectedAttachments.any { !it.isFromServer } -> ATTACHMENT_TYPE_LOCAL
            selectedAttachments.any { it.isFromServer } -> ATTACHMENT_TYPE_SERVER
            else -> ATTACHMENT_TYPE_DEFAULT
        }
        // The tracking id sent is the saved request's message id, not the trackingId field.
        request[KEY_TRACKING_ID] = "${AppUtils.orEmpty(savedRequest?.messageId)}"
        request["customAttributes"] = JSONObject().apply {
            put("client", "1")
            put("createdBy", PERSONA_DEFAULT)
        }

        hideKeyboard()
        viewModel.createConnectMeRequest(request)
    }

    /**
     * A logged-in user sends the current account's string form. A logged-out user's parts are
     * joined as "line1, line2, city zip": "1 Main", "Apt 2", "Springfield", "12345" gives "1 Main,
     * Apt 2, Springfield 12345".
     */
    fun buildServiceAddress(): String {
        return if (SessionManager.isLoggedIn()) {
            AppUtils.orEmpty(FormDataUtils.getCurrentAccount()?.toString())
        } else {
            val part1 = AppUtils.orEmpty(addressLine1Field?.unmaskedText)
            val part2 = AppUtils.orEmpty(addressLine2Field?.unmaskedText)
            val part3 = selectedCityOption?.label?.let { AppUtils.orEmpty(it) }
            val part4 = AppUtils.orEmpty(zipField?.unmaskedText)

            "$part1, $part2, $part3 $part4"
        }
    }

    /**
     * Only the first picked item is checked, size before type. A 6.2 MB file is refused against
     * the 5.0 MB limit even if its type is supported. An accepted file replaces any attachment
     * already selected.
     */
    override fun onFilesPicked(data: ArrayList<MediaItem>) {
        ListUtils.first(data)?.let { file ->
            when {
                FileUtils.bytesToMegaBytes(file.size) > (MAX_ATTACHMENT_SIZE_MB) -> {
                    showToast(getLabelText(2131953904, 2131953906))
                }

                !FileUtils.isSupportedMedia(file) -> {
                    showToast(getLabelText(2131953913, 2131953915))
                }

                else -> {
                    selectedAttachments.clear()
                    selectedAttachments.add(Attachment.fromMedia(file))
                    attachmentAdapter.notifyDataSetChanged()
                    updateAttachmentVisibility()
                }
            }
        }
    }

    /**
     * The positive button clears the whole form; the negative button only closes the dialog.
     */
    override fun showConfirmDialog() {
        val message = getLabelText(2131953995, 2131953997)
        val activity = requireActivity()
        val negativeText = getLabelText(2131952301, 2131952302)
        val positiveText = getLabelText(2131953925, 2131953927)
        UiHelper.showAlertDialog(
            message,
            activity,
            positiveButtonText = positiveText,
            positiveAction = { clearForm() },
            negativeButtonText = negativeText,
            negativeAction = {}
        )
    }

    /**
     * Resets selections, field texts and attachments, then reruns updateAddressFields, so a
     * logged-in user's name, account and email come back prefilled. binding must be non-null here.
     */
    fun clearForm() {
        selectedTopic = null
        selectedCategory = null
        selectedCityOption = null


        categoryField?.displayedText = ""
        topicField?.displayedText = ""
        firstNameField?.displayedText = ""
        accountNumberField?.displayedText = ""
        emailField?.displayedText = ""
        subjectField?.displayedText = ""
        commentField?.displayedText = ""

        addressLine1Field?.displayedText = ""
        addressLine2Field?.displayedText = ""
        cityField?.displayedText = ""
        zipField?.displayedText = ""


        selectedAttachments.clear()
        // Guards the case where the form is cleared before the attachment list has been set up.
        if (::attachmentAdapter.isInitialized) {
            attachmentAdapter.notifyDataSetChanged()
        }
        updateAttachmentVisibility()
        updateAddressFields()
    }

    override fun navigateBack() {
        parentFragmentManager.popBackStack()
    }

    /** The review step's Submit sends the request; its Back returns to the form. */
    override fun onSubmit() = submitRequest()
    override fun onBack() = navigateBack()

    /**
     * Returns a toolbar config only when this fragment is not nested in a parent fragment, and
     * null otherwise.
     */
    override fun getBottomSheetConfig(): ToolbarConfig? {
        var toolbarConfig: ToolbarConfig? = null
        if (parentFragment == null) {
            toolbarConfig = createToolbarConfig(ModuleRegistry.getModuleTitle(moduleCode))
        }
        return toolbarConfig
    }

    /**
     * Each stream is observed with this fragment as lifecycle owner and has its own ScreenActions
     * handler, indexed 0 to 7 in this order.
     */
    override fun observeViewModel() {
        viewModel.apply {
            savedRequestDetailData.observe(this@ContactUsFragment, ScreenActions(this@ContactUsFragment, 0))
            connectMeRequestData.observe(this@ContactUsFragment, ScreenActions(this@ContactUsFragment, 1))
            saveDraftData.observe(this@ContactUsFragment, ScreenActions(this@ContactUsFragment, 2))
            uploadImageData.observe(this@ContactUsFragment, ScreenActions(this@ContactUsFragment, 3))
            topicListData.observe(this@ContactUsFragment, ScreenActions(this@ContactUsFragment, 4))
            categoryListData.observe(this@ContactUsFragment, ScreenActions(this@ContactUsFragment, 5))
            userStatesData.observe(this@ContactUsFragment, ScreenActions(this@ContactUsFragment, 6))
            addressData.observe(this@ContactUsFragment, ScreenActions(this@ContactUsFragment, 7))
        }
    }

    /**
     * Both the category and the media name switch together on isBillDetails, and every event goes
     * out with a fresh session id and an empty extra-data map.
     */
    fun logContactUsEvent(
        eventName: String, screenName: String, actionType: Int = 1, isBillDetails: Boolean = fromBilling
    ) {
        trackEvent(
            if (isBillDetails) "Billing" else MEDIA_CONTACT_US,
            if (isBillDetails) MEDIA_CONTACT_US_BILLING else MEDIA_CONTACT_US,
            eventName,
            screenName,
            SessionManager.generateSessionId(),
            actionType,
            HashMap()
        )
    }

    /** The states the state picker offers (code and name) and the options built from them. */
    val pendingList = ArrayList<SCMState>()
    var itemList = ArrayList<OptionItem>()

    /** The read-only field showing when the form was opened. */
    var dateField: FormField? = null

    /** The pickers' listeners: categories, the chosen category's topics, states. */
    val cancelClickListener: View.OnClickListener = ActionClickListener(this, 3)
    val attachClickListener: View.OnClickListener = ActionClickListener(this, 0)
    val dismissListener: View.OnClickListener = ActionClickListener(this, 4)

    /** The attachment list's adapter once the list is set up, else null. */
    val attachmentHandler: MessageAttachmentAdapter?
        get() = if (::attachmentAdapter.isInitialized) attachmentAdapter else null

    /**
     * Calling this again replaces the list's adapter with a new one.
     */
    fun createAttachmentHandler() = setupAttachmentList()

    /** The chosen topic and the attachments, under the names the form's request builder reads. */
    var selectedOption: OptionItem?
        get() = selectedTopic
        set(value) { selectedTopic = value }
    /**
     * Returns the selectedAttachments list itself, so changes through it reach the adapter's list.
     */
    val attachments: MutableList<Attachment> get() = selectedAttachments

    companion object {
        private const val KEY_ACCOUNT_NUMBER = "accountNumber"
        private const val KEY_TOPIC = "topic"
        private const val KEY_UUID = "uuid"
        private const val KEY_FIRST_NAME = "firstName"
        private const val KEY_LAST_NAME = "lastName"
        private const val KEY_EMAIL_ADDRESS = "emailAddress"
        private const val KEY_PRIMARY_PHONE = "primaryPhone"
        private const val KEY_SERVICE_ADDRESS = "serviceAddress"
        private const val KEY_SUBJECT = "subject"
        private const val KEY_COMMENT = "comment"
        private const val KEY_MESSAGE_CATEGORY = "messageCategory"
        private const val KEY_PERSONA = "persona"
        private const val KEY_IS_ATTACHMENT = "isAttachment"
        private const val KEY_ATTACHMENT = "attachment"
        private const val KEY_TRACKING_ID = "trackingId"

        /**
         * Sent both as the persona value and as createdBy in the custom attributes.
         */
        private const val PERSONA_DEFAULT = 1
        private const val ATTACHMENT_TYPE_DEFAULT = 0  // No attachment
        private const val ATTACHMENT_TYPE_LOCAL = 1    // Local file attachment
        private const val ATTACHMENT_TYPE_SERVER = 2   // Server attachment

        /**
         * Compared with the file size after FileUtils.bytesToMegaBytes has converted it from
         * bytes.
         */
        private const val MAX_ATTACHMENT_SIZE_MB = 5.0

        private const val MEDIA_CONTACT_US = "Contact Us"
        private const val MEDIA_CONTACT_US_BILLING = "Billing Queries"

        /**
         * Only attachments with an empty attachmentId are sent: with one attachment holding id
         * "a1" and one with none, just the second is uploaded. Nothing is sent when every
         * attachment has an id.
         */
        fun uploadPendingAttachments(fragment: ContactUsFragment, phoneNumber: String, uuid: String) {
            val attachmentsToUpload = fragment.selectedAttachments.filter { it.attachmentId.isEmpty() }
            if (attachmentsToUpload.isNotEmpty()) {
                fragment.viewModel.uploadAttachments(phoneNumber, uuid, attachmentsToUpload)
            }
        }

        /**
         * The saved id is matched case-insensitively against the current topic options' ids, and
         * the same id is then used as a key into categoryOptions.
         */
        fun restoreSelection(fragment: ContactUsFragment, savedTopicId: String) {
            val matchedOption = fragment.currentTopicOptions.firstOrNull {
                StringUtils.equalsIgnoreCase(it.id, savedTopicId)
            }
            // A failed match sets selectedCategory to null and skips applyCategory.
            fragment.selectedCategory = matchedOption
            matchedOption?.let { fragment.applyCategory(it) }

            // This runs after applyCategory because applyCategory resets selectedTopic to null. A
            // missing key leaves the topic null and skips applyTopic.
            val topicsForSavedCategory = fragment.categoryOptions[savedTopicId]
            fragment.selectedTopic = topicsForSavedCategory?.let { ListUtils.first(it) }
            fragment.selectedTopic?.let { fragment.applyTopic(it) }
        }
    }
}
