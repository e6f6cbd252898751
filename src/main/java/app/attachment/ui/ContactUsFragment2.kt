/*
 * Runs a contact request form screen. onCreateView stores the inflated binding. onViewCreated then
 * reads the module id and any saved request from the arguments, builds a validated FormField for
 * each input and prefills them from the session. An attachment picked through
 * onAttachmentsSelected is kept in selectedItem, and uploadAttachment sends it through the view
 * model's repository. submitRequest gathers field values, session data and uploadedFileName into
 * one map for the view model, and observeViewModel routes the contact, upload and error results to
 * ResultHandler instances.
 */
package app.attachment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse
import app.attachment.adapter.MessageAttachmentAdapter
import app.base.BaseFragment
import app.base.FragmentCallback
import app.base.SubmitActionListener
import app.base.ToolbarConfig
import app.binding2.FormBinding2
import app.lazy.LazyValue
import app.contactsupport.ContactSupportViewModel
import app.util4.StringResolver
import app.font.FormField
import app.font.InputKind
import app.util.AppContextHolder
import app.media.MediaItem
import app.base.MediaSelectionListener
import app.stopservice.FunctionObserver
import app.binding.DialogBuilder
import app.util.AppUtils
import app.util.DateUtils
import app.util.DialogUtils
import app.util.FileUtils
import app.util.FunctionUtils
import app.util.SessionManager
import app.util.Utility
import app.validation.MaskedPhoneField
import validation2.RequiredFieldRule
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the SubmitActionListener through onConfirmSubmit and onCancel, and as the
 * MediaSelectionListener through onAttachmentsSelected. Several methods assert binding with !!, so
 * they must run only after onCreateView has stored it.
 */
class ContactUsFragment2 : BaseFragment(), SubmitActionListener, MediaSelectionListener {
    /**
     * The FormField properties stay null until onViewCreated builds them, and stay null if
     * onViewCreated runs while no activity is attached; readers use ?. to skip them, except
     * showFieldHints, which asserts them.
     */
    @JvmField
    var topicField: FormField? = null

    @JvmField
    var customerNameField: FormField? = null

    @JvmField
    var accountNumberField: FormField? = null

    @JvmField
    var emailField: FormField? = null

    @JvmField
    var subjectField: FormField? = null

    @JvmField
    var messageField: FormField? = null

    @JvmField
    var streetField: FormField? = null

    @JvmField
    var cityField: FormField? = null

    @JvmField
    var stateField: FormField? = null

    @JvmField
    var zipField: FormField? = null

    @JvmField
    var selectedCountry: OptionItem? = null

    /**
     * Only notified through a safe call in onAttachmentsSelected, so the notification is skipped
     * while this is null.
     */
    var attachmentAdapter: MessageAttachmentAdapter? = null

    /**
     * Its title supplies the state part of a guest's service address in submitRequest.
     */
    @JvmField
    var selectedState: OptionItem? = null

    /**
     * Cleared at the start of uploadAttachment.
     */
    @JvmField
    var attachmentPending: Boolean = false

    @JvmField
    var binding: FormBinding2? = null

    /**
     * Parsed from the arguments in onViewCreated and compared against the current selection by
     * isSameAsSavedAttachment.
     */
    @JvmField
    var savedRequest: SavedRequestDetailResponse? = null

    /**
     * Replaced in onViewCreated when the module id argument is non-empty, and used by
     * getBottomSheetConfig for the screen title.
     */
    @JvmField
    var moduleId: String = "BILLING_QUERIES"

    /**
     * Scoped to this fragment and created on first access, so observeViewModel and the submit and
     * upload calls all share one instance.
     */
    val viewModelDelegate: ContactSupportViewModel by viewModels()

    val optionList = ArrayList<Any>()
    /**
     * Holds at most one attachment, because onAttachmentsSelected clears the list before adding.
     * Its emptiness drives updateAttachmentVisibility, and its first entry is what
     * uploadAttachment sends.
     */
    val selectedItem = ArrayList<Attachment>()
    val changeListener = ChangeListener(this, 1)
    val itemView = ChangeListener(this, 0)
    val listener = ComposeActionListener(this, 0)
    val stateClickListener = ComposeActionListener(this, 1)
    val permissionLauncher = LazyValue(FragmentCallback(this, 19))
    val itemList = ArrayList<Any>()
    /**
     * submitRequest reads this both for the isAttachment flag and for the file name and type of
     * the attachment entry.
     */
    var uploadedFileName = ""

    /**
     * Every text value passes through AppUtils.nullSafe before it goes into the map, and topic is
     * fixed to Billing no matter what the topic field shows.
     */
    fun submitRequest() {
        val map = HashMap<String, Any?>()
        map.put("accountNumber", AppUtils.nullSafe(this.accountNumberField?.getUnmaskedText()))
        map.put("topic", "Billing")
        map.put("uuid", AppUtils.nullSafe(SessionManager.getLoginData()?.uuid))
        var firstName: String? = null
        // A logged-in user's first name comes from the session; a guest's comes from the customer
        // name field. The last name and phone further down always come from the session, so a
        // guest sends empty strings for them; a guest's email comes from the email field.
        if (SessionManager.isLoggedIn()) {
            firstName = SessionManager.getLoginData()?.firstName
        } else {
            val v1 = this.customerNameField
            if (v1 != null) {
                firstName = v1.getUnmaskedText()
            }
        }
        map.put("firstName", AppUtils.nullSafe(firstName))
        map.put("lastName", AppUtils.nullSafe(SessionManager.getLoginData()?.lastName))
        val emailAddress = if (SessionManager.isLoggedIn()) {
            SessionManager.getLoginData()?.emailAddress
        } else {
            this.emailField?.getUnmaskedText()
        }
        map.put("emailAddress", AppUtils.nullSafe(emailAddress))
        map.put("primaryPhone", AppUtils.nullSafe(SessionManager.getUserId()))
        // A logged-in user sends the current account's string form. A guest's address is joined as
        // street, city, state and zip, for example "1 Main St, Springfield, IL 62701".
        var serviceAddress: String?
        if (SessionManager.isLoggedIn()) {
            serviceAddress = AppUtils.nullSafe(Utility.getCurrentAccount()?.toString())
        } else {
            val street = AppUtils.nullSafe(streetField?.getUnmaskedText())
            val city = AppUtils.nullSafe(cityField?.getUnmaskedText())
            val state = selectedState?.title?.let { AppUtils.nullSafe(it) }
            val zip = AppUtils.nullSafe(zipField?.getUnmaskedText())
            serviceAddress = street + ", " + city + ", " + state + " " + zip
        }
        map.put("serviceAddress", serviceAddress)
        val field1 = this.subjectField
        val c = field1?.getUnmaskedText()
        val str = AppUtils.nullSafe(c)
        map.put("subject", str)

        val m7 = this.messageField?.getUnmaskedText()
        val str3 = AppUtils.nullSafe(m7)
        map.put("comment", str3)

        // Fixed values sent with every request, whatever was entered in the form.
        map.put("messageCategory", "4")
        map.put("persona", 1)
        map.put("isAttachment", AppUtils.isNotNullOrEmpty(uploadedFileName))
        map.put("trackingId", "")
        // The nested JSONObject goes into the map as is, so serializing it is left to the view
        // model's submit call.
        val jSONObject = JSONObject()
        jSONObject.put("client", "1")
        jSONObject.put("createdBy", 1)
        map.put("customAttributes", jSONObject)
        // The array always holds exactly one entry built from uploadedFileName, whether or not
        // isAttachment is true.
        val jSONArray = JSONArray()
        val jSONObject2 = JSONObject()
        jSONObject2.put("fileName", uploadedFileName)
        val str2 = uploadedFileName
        // The attachment type is derived from the file extension
        var ext = ""
        // The last dot wins, so "scan.final.pdf" gives ext "pdf"; a name with no dot leaves ext
        // empty.
        val lastIndexOf = str2.lastIndexOf(".")
        if (lastIndexOf != -1) {
            ext = str2.substring(lastIndexOf + 1, str2.length)
        }
        // The checks run in order and the first match wins, so "clip.mp4" becomes "video/mp4" if
        // FileUtils.isVideo accepts it; a name no check accepts becomes "UNKNOWN".
        val sb = if (FileUtils.isImage(str2)) {
            "image/" + ext
        } else if (FileUtils.isVideo(str2)) {
            "video/" + ext
        } else if (FileUtils.isPdf(str2)) {
            "doc/" + ext
        } else {
            "UNKNOWN"
        }
        jSONObject2.put("attachmentType", sb)
        jSONArray.put(jSONObject2)
        map.put("attachments", jSONArray)
        // The keyboard is hidden before the hand-off; the outcome arrives later through the
        // contactRequestResult observer.
        this.hideKeyboard()
        this.viewModelDelegate.submitContactRequest(map)
    }

    /**
     * For a logged-in user, this shows the container, locks the name and account fields and fills
     * them from the current account, and fills email from the login data. The email field stays
     * editable. For a guest, it only hides the container.
     */
    fun updateAddressFields() {
        val binding = this.binding!!
        val container = binding.layAddressContainer
        if (SessionManager.isLoggedIn()) {
            AppUtils.show(container)
            val field = this.customerNameField
            if (field != null) {
                field.setEnabledState(false)
            }
            val field2 = this.accountNumberField
            if (field2 != null) {
                field2.setEnabledState(false)
            }
            val field3 = this.accountNumberField
            if (field3 != null) {
                field3.setText(
                    AppUtils.nullSafe(
                        Utility.getCurrentAccount()
                            ?.accountNumber
                    )
                )
            }
            val field4 = this.customerNameField
            if (field4 != null) {
                field4.setText(
                    AppUtils.nullSafe(
                        Utility.getCurrentAccount()
                            ?.customerName
                    )
                )
            }
            val field5 = this.emailField
            if (field5 != null) {
                field5.setText(
                    AppUtils.nullSafe(
                        SessionManager.getLoginData()
                            ?.emailAddress
                    )
                )
            }
        } else {
            AppUtils.hide(container)
        }
    }

    /**
     * Only the first item is looked at. A file above 5 MB is rejected with one message, and an
     * unsupported type is rejected with another. For example, exactly 5.0 MB passes because the
     * test is strictly greater, while 5.01 MB fails. An accepted file replaces any earlier
     * selection.
     */
    override fun onAttachmentsSelected(items: ArrayList<Any>) {
        val mediaItem = items.firstOrNull() as MediaItem?
        if (mediaItem != null) {
            if (FileUtils.getFileSizeInMb(mediaItem.filePath) > 5.0) {
                this.showErrorMessage(this.formatResourceStrings(2131954329, -1))
            } else if (!FileUtils.isSupportedFile(mediaItem)) {
                val string = this.getString(2131954501)
                this.showErrorMessage(string)
            } else {
                val item = selectedItem
                item.clear()
                item.add(Attachment.CREATOR.fromMediaFile(mediaItem))
                this.attachmentAdapter?.notifyDataSetChanged()
                this.updateAttachmentVisibility()
            }
        }
    }

    /**
     * Returns true only when a file is selected, a saved request exists and the names match
     * ignoring case, so "Bill.PDF" matches a saved "bill.pdf"; an empty selection or no saved
     * request gives false.
     */
    fun isSameAsSavedAttachment(): Boolean {
        val array = selectedItem.isEmpty()
        val array2 = !array
        if (array2 && this.savedRequest != null) {
            val name = selectedItem
                .first()
                .fileName
            return name.equals(
                AppUtils.nullSafe(this.savedRequest?.attachmentName),
                true
            )
        } else {
            return false
        }
    }

    /**
     * Both fields are asserted non-null, so this must run only after onViewCreated has built them;
     * the dialog receives the subject and message input views in that order.
     */
    fun showFieldHints() {
        val views = ArrayList<Any?>()
        val field1 = this.subjectField
        views.add(field1!!.inputView)
        val field = this.messageField
        views.add(field!!.inputView)
        val requireActivity = this.requireActivity()
        val dialogBuilder = DialogBuilder(requireActivity)
        dialogBuilder.callback = SelectionPayload(this, 0)
        dialogBuilder.show(views)
    }

    /**
     * The add-attachment row is shown only while nothing is selected, and the title label is set
     * again on each call.
     */
    fun updateAttachmentVisibility() {
        val binding = this.binding!!
        if (this.selectedItem.isEmpty()) {
            binding.layAttachment.llAddAttachment.visibility = View.VISIBLE
        } else {
            binding.layAttachment.llAddAttachment.visibility = View.GONE
        }
        binding.layAttachment.tvAttachmentTitle.text = Utility.getLabelText(2131954339)
    }

    /**
     * Each result is wrapped in a FunctionObserver around a ResultHandler of a different index,
     * with this fragment as the lifecycle owner.
     */
    override fun observeViewModel() {
        val viewModel = this.viewModelDelegate
        viewModel.contactRequestResult.observe(this, FunctionObserver(9, ResultHandler(this, 0)))
        viewModel.uploadResult.observe(this, FunctionObserver(9, ResultHandler(this, 1)))
        viewModel.errorResult.observe(this, FunctionObserver(9, ResultHandler(this, 2)))
    }

    /**
     * Builds a File from the first selected item's path; the result comes back through the
     * uploadResult observer.
     */
    fun uploadAttachment() {
        this.attachmentPending = false
        this.hideKeyboard()
        this.viewModelDelegate.attachmentRepository
            .uploadFile(
                File(AppUtils.nullSafe(selectedItem.firstOrNull()?.filePath))
            )
    }

    /**
     * Pops the back stack before showing the confirmation. Proceed is routed to
     * ComposeActionListener index 6, and Cancel is given no listener.
     */
    override fun onConfirmSubmit() {
        this.parentFragmentManager.popBackStack()
        DialogUtils.showAlertDialog(
            "You are about to send contact us request.",
            this.requireActivity(),
            positiveButtonText = "Proceed",
            positiveButtonListener = ComposeActionListener(this, 6),
            negativeButtonText = "Cancel"
        )
    }

    override fun onCancel() {
        this.parentFragmentManager.popBackStack()
    }

    /**
     * Returns null when this fragment is nested in a parent; otherwise it builds a toolbar dialog
     * titled from moduleId.
     */
    override fun getBottomSheetConfig(): ToolbarConfig? {
        return if (this.getParentFragment() != null) {
            null
        } else {
            this.createToolbarDialog(
                FunctionUtils.getScreenTitle(this.moduleId)
            )
        }
    }

    /**
     * The binding is kept in a property because later methods reach the views through it rather
     * than through the returned root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FormBinding2.inflate(inflater, container)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // optionList is emptied on every view creation.
        this.optionList.clear()
        // The argument is first tested with an empty default and then read again with
        // "MESSAGE_NEW" as the default; once the first test passes, the second read returns the
        // stored value, and "MESSAGE_NEW" is used only if it comes back null.
        if (AppUtils.isNotNullOrEmpty(
                this.getArguments()
                    ?.getString("com.pelnelio.scm.MODULE_ID", "")
            )
        ) {
            val string = this.getArguments()?.getString("com.pelnelio.scm.MODULE_ID", "MESSAGE_NEW");
            this.moduleId = string ?: "MESSAGE_NEW"
        }
        // JSON is parsed only when the argument is non-empty; any parse exception is printed and
        // leaves savedRequest null, so isSameAsSavedAttachment then returns false.
        if (AppUtils
                .isNotNullOrEmpty(
                    this.getArguments()
                        ?.getString("com.pelnelio.scm.SAVED_RESPONSE", "")
                )
        ) {
            val json = AppUtils
                .nullSafe(
                    this.getArguments()
                        ?.getString("com.pelnelio.scm.SAVED_RESPONSE", "{}")
                )
            try {
                if (!AppUtils.isEmpty(json)) {
                    val gson = Gson()
                    this.savedRequest =
                        gson.c(
                            SavedRequestDetailResponse::class.java,
                            json
                        )
                } else {
                    this.savedRequest = null
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                this.savedRequest = null
            }
        }
        // Field setup runs only while an activity is attached, but the footer and attachment
        // wiring after this block runs regardless.
        val binding = this.binding!!
        val activity = this.getActivity()
        if (activity != null) {
            val requireActivity = this.requireActivity()
            binding.layHiddenTop.visibility = View.GONE
            binding.layHiddenMiddle.visibility = View.GONE
            binding.layHiddenBottom.visibility = View.GONE
            val layoutScmdropdownMessageTopicBinding = binding.eltMessageTopic
            // Tapping the topic field goes to listener, and the field is validated by
            // SelectionValidator index 0.
            val field = FormField(requireActivity, layoutScmdropdownMessageTopicBinding)
            field.editText.id = 2131362649
            field.setInputType(1, 1)
            field.setOnFieldClickListener(listener)
            val string2 = AppContextHolder.getAppContext().resources.getString(2131956274)
            field.setHintText(string2)
            field.addValidator(SelectionValidator(this, 0))
            this.topicField = field
            AppUtils.show(layoutScmdropdownMessageTopicBinding)
            val layoutValidatorCustomerNameBinding = binding.eltCustomerName
            val field2 =
                FormField(requireActivity, layoutValidatorCustomerNameBinding)
            field2.editText.id = 2131362614
            field2.setInputType(1, 1)
            // Customer name is required and capped at 40 characters.
            field2.setMaxLength(40)
            field2.addValidator(RequiredFieldRule("Please enter customer name.", true))
            this.customerNameField = field2
            AppUtils.show(layoutValidatorCustomerNameBinding)
            val layoutValidatorAccountNumberBinding = binding.eltAccountNumber
            val field3 =
                FormField(requireActivity, layoutValidatorAccountNumberBinding)
            // The account number field uses the mask "########-##" and carries three validators: a
            // required rule, a second rule explicitly enabled, and a masked check using the same
            // pattern.
            field3.editText.id = 2131362606
            field3.setInputType(3, 1)
            field3.setMaxLength(12)
            field3.setMask("########-##")
            field3.setFieldType(InputKind.ACCOUNT_NUMBER)
            val string4 = formatResourceStrings(2131953301, 2131953302)
            field3.addValidator(RequiredFieldRule(string4, true))
            val string5 = formatResourceStrings(2131953172, 2131953173)
            val accountRule = RequiredFieldRule(string5, 1)
            accountRule.enabled = true
            field3.addValidator(accountRule)
            val string6 = formatResourceStrings(2131953172, 2131953173)
            field3.addValidator(MaskedPhoneField(8, 12, 48, string6, "########-##", false))
            this.accountNumberField = field3
            AppUtils.show(layoutValidatorAccountNumberBinding)
            val layoutValidatorEmailBinding = binding.eltEmail
            // Email is required, typed as InputKind.EMAIL and capped at 80 characters.
            val field4 = FormField(requireActivity, layoutValidatorEmailBinding)
            field4.editText.id = 2131362638
            field4.addValidator(RequiredFieldRule("Please enter Primary Email Address.", true))
            field4.setFieldType(InputKind.EMAIL)
            field4.setMaxLength(80)
            this.emailField = field4
            AppUtils.show(layoutValidatorEmailBinding)
            val layoutValidatorStreetBinding = binding.eltStreetAddress
            val field5 = FormField(requireActivity, layoutValidatorStreetBinding)
            field5.editText.id = 2131362671
            field5.setInputType(1, 1)
            field5.setMaxLength(60)
            val string7 = formatResourceStrings(2131954497, com.pelnelio.scm.R.string.contact_us_label_3_default)
            field5.addValidator(RequiredFieldRule(string7, true))
            this.streetField = field5
            AppUtils.show(layoutValidatorStreetBinding)
            val layoutValidatorCityBinding = binding.eltCity
            val field6 = FormField(requireActivity, layoutValidatorCityBinding)
            field6.editText.id = 2131362620
            field6.setInputType(1, 1)
            field6.setMaxLength(50)
            val string8 = this.formatResourceStrings(2131953305, 2131953306)
            field6.addValidator(RequiredFieldRule(string8, true))
            this.cityField = field6
            AppUtils.show(layoutValidatorCityBinding)
            val layoutValidatorStateBinding = binding.eltState
            // State is capped at two characters, opens a picker through stateClickListener and is
            // validated by SelectionValidator index 1 along with a required rule.
            val field7 = FormField(requireActivity, layoutValidatorStateBinding)
            field7.editText.id = 2131362670
            field7.setInputType(1, 1)
            field7.setMaxLength(2)
            val string9 = this.formatResourceStrings(2131953579, 2131953580)
            field7.addValidator(RequiredFieldRule(string9, true))
            field7.setOnFieldClickListener(this.stateClickListener)
            val string10 = AppContextHolder.getAppContext().resources.getString(2131956274)
            field7.setHintText(string10)
            field7.addValidator(SelectionValidator(this, 1))
            this.stateField = field7
            AppUtils.show(layoutValidatorStateBinding)
            val layoutValidatorZipCodeBinding = binding.eltZipCode
            val field8 =
                FormField(requireActivity, layoutValidatorZipCodeBinding)
            // Zip is capped at five characters and has a required rule, a masked check and a
            // second enabled rule.
            field8.editText.id = 2131362681
            field8.setInputType(3, 1)
            field8.setMaxLength(5)
            field8.addValidator(
                RequiredFieldRule(
                    this.formatResourceStrings(2131954494, com.pelnelio.scm.R.string.contact_us_required_field_rule_default),
                    true
                )
            )
            val string11 = this.formatResourceStrings(2131954477, com.pelnelio.scm.R.string.contact_us_label_2_default)
            field8.addValidator(MaskedPhoneField(5, 5, 48, string11, "########-##", false))
            val string12 = this.formatResourceStrings(2131954494, com.pelnelio.scm.R.string.contact_us_required_field_rule_default)
            val zipRule = RequiredFieldRule(string12, 1)
            zipRule.enabled = true
            field8.addValidator(zipRule)
            this.zipField = field8
            AppUtils.show(layoutValidatorZipCodeBinding)
            val layoutValidatorSubjectBinding = binding.eltSubject
            val field9 =
                FormField(requireActivity, layoutValidatorSubjectBinding)
            // Subject is prefilled with Billing, disabled and hidden, yet submitRequest still
            // sends its text as the subject.
            field9.editText.id = 2131362673
            field9.setInputType(1, 1)
            field9.setInitialText("Billing")
            field9.setEnabledState(false)
            field9.setMaxLength(200)
            val string13 = this.formatResourceStrings(2131954498, com.pelnelio.scm.R.string.contact_us_label_4_default)
            field9.addValidator(RequiredFieldRule(string13, true))
            this.subjectField = field9
            AppUtils.hide(layoutValidatorSubjectBinding)
            val layoutValidatorMessageBinding = binding.eltMessage
            val field10 =
                FormField(requireActivity, layoutValidatorMessageBinding)
            val editText = field10.editText
            // Message allows up to 500 characters and shows between 4 and 6 lines; setting
            // maxLines through messageField reaches the same editText.
            editText.id = 2131362648
            field10.setInputType(9, 1)
            field10.setMaxLength(500)
            val string14 = this.formatResourceStrings(2131954495, -1)
            field10.addValidator(RequiredFieldRule(string14, true))
            this.messageField = field10
            editText.minLines = 4
            val field11 = this.messageField
            (if (field11 != null) field11.editText else null)?.maxLines =
                6
            val layoutValidatorDateBinding = binding.eltDate
            val field12 = FormField(requireActivity, layoutValidatorDateBinding)
            // The date field shows the current time and is locked, but it is not kept in a
            // property, so submitRequest never sends it.
            field12.editText.id = 2131362636
            field12.setInputType(1, 1)
            field12.setInitialText(DateUtils.formatDate(DateUtils.getCurrentDate(), "MM/dd/yyyy hh:mm:ss"))
            field12.setEnabledState(false)
            // Runs after all fields exist, so the logged-in prefill can reach them.
            this.updateAddressFields()
        }
        val binding2 = this.binding!!
        val footerButtonsBinding2 = binding2.layFooter
        // Both footer buttons get labels and click listeners, although the secondary one is
        // hidden.
        footerButtonsBinding2.btnPrimary.text =
            StringResolver.getLabel(2131952361, 2131952362)
        val text2 = StringResolver.getLabel(2131952349, 2131952353)
        footerButtonsBinding2.btnSecondary.text = text2
        footerButtonsBinding2.btnSecondary.visibility = View.GONE
        val binding3 = this.binding!!
        binding3.layFooter.btnSecondary.setOnClickListener(ComposeActionListener(this, 3))
        binding3.layFooter.btnPrimary.setOnClickListener(ComposeActionListener(this, 4))
        // The add-attachment row is made visible first, and updateAttachmentVisibility then hides
        // it again if an attachment is already selected.
        AppUtils.makeVisible(binding3.layAttachment.llAddAttachment)
        binding3.layAttachment.llAddAttachment.setOnClickListener(ComposeActionListener(this, 5))
        this.updateAttachmentVisibility()
    }
}
