/*
 * Runs a feedback form inside a fragment that supplies a toolbar config, from building its views
 * to sending the entry through the view model. onCreateView inflates the layout, checks every
 * required child view and stores them in a FeedbackBinding, throwing as soon as one is missing.
 * onViewCreated builds on that binding: it wraps each edit view in an InputField with hints,
 * limits and validators, prefills and locks the fields known from the session, wires the click,
 * rating and radio listeners, and requests the category list. The category choice, the rating, the
 * attachments and the message live in fields of the fragment, and the companion's submitFeedback
 * reads them all. The binding exists from onCreateView until onDestroy, and every method that
 * dereferences it must run in that window.
 */
package app.dialog

import app.attachment.adapter.MessageAttachmentAdapter as AttachmentAdapter
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import base.AttachmentResultListener
import app.base.BaseFragment
import app.base.ToolbarConfig
import widgets.ButtonBarBinding
import bindings.TripleViewBinding
import app.account.password.DispatchClickListener
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.module.message.model.Attachment
import databinding.FeedbackBinding
import validation.EmailValidator
import feedback.FeedbackEndpoints
import feedback2.FeedbackViewModel
import resources.ResourceUtils as ResourceHelpers
import app.attachment.ui.AttachmentActionHandler as ImageActionHandler
import app.font.FormField as InputField
import app.font.InputKind
import app.util4.StringResolver as LabelResolver
import app.media.MediaItem
import navigation.NavigationHostFragment
import network.makeNetworkRequest
import app.notifications.FunctionObserver


import validation2.RequiredFieldRule
import app.chart.SelectionChangeListener
import app.util.AppUtils
import app.util.NestedScrollTouchListener as ScrollTouchListener
import app.util.SessionManager
import app.util.Utility
import app.registration.ui.RegistrationValidationRule
import app.views.ViewFinder as ViewLookup
import java.util.ArrayList
import java.util.HashMap
import com.pelnelio.scm.R

/**
 * Picked media come back through add, which turns each MediaItem into an Attachment.
 */
class FeedbackFragment : BaseFragment(), AttachmentResultListener {
    /**
     * onViewCreated assigns the InputField wrappers, so they stay null until then, and
     * submitFeedback dereferences them with !!.
     */
    var categoryField: InputField? = null
    var accountNumberField: InputField? = null
    var emailField: InputField? = null
    var firstNameField: InputField? = null
    var middleNameField: InputField? = null
    var lastNameField: InputField? = null
    var primaryPhoneField: InputField? = null
    var secondaryPhoneField: InputField? = null
    var commentsField: InputField? = null
    /**
     * submitFeedback reads this with !!, so a rating must be set before a submit.
     */
    var rating: Int? = null
    /**
     * uploadListener sets this when a category is picked, and submitFeedback sends its optionId.
     */
    var selectedOption: OptionItem? = null
    /**
     * This adapter is lateinit. add calls notifyDataSetChanged on it, so media may only arrive
     * after it has been created, which hasAttachmentAdapter can check.
     */
    lateinit var attachmentAdapter: AttachmentAdapter
    var items: List<*>? = null
    /**
     * onCreateView sets this and onDestroy clears it. Most code reads it with !!, so any use
     * outside that window throws.
     */
    var binding: FeedbackBinding? = null
    val viewModel: FeedbackViewModel by viewModels()
    val pendingItems = ArrayList<OptionItem>()
    /**
     * add fills this list. Only the first attachment's label is submitted, and whether the list is
     * empty decides the visibility of the attachment row.
     */
    val attachments = ArrayList<Attachment>()
    /**
     * submitFeedback sends this as its last argument. It starts empty, and nothing in this class
     * changes it.
     */
    var message = ""
    /**
     * The category field uses this as its click listener.
     */
    val dropdownListener = ActionClickListener(this, 3)
    val imageActionListener = ImageActionHandler(this, 4)
    /**
     * This is the same object as imageActionListener, not a second handler.
     */
    val filePicker = imageActionListener

    companion object {
        @JvmStatic
        fun submitFeedback(view: FeedbackFragment) {
            view.hideKeyboard()
            // With no attachments the label is the empty string. With three attachments, only
            // attachments[0].label is sent.
            val label = if (view.attachments.size == 0) "" else view.attachments[0].label
            val categoryItem = view.selectedOption?.optionId!!
            val accountNumber = view.accountNumberField?.getInputText()!!
            val email = view.emailField?.getInputText()!!
            val firstName = view.firstNameField?.getInputText()!!
            val middleName = view.middleNameField?.getInputText()!!
            val lastName = view.lastNameField?.getInputText()!!
            val primaryPhone = view.primaryPhoneField?.getInputText()!!
            val secondaryPhone = view.secondaryPhoneField?.getInputText()!!
            val currentRating = view.rating!!
            val comments = view.commentsField?.getInputText()!!

            // The argument order has to match the view model's parameters: category id, the seven
            // text fields, rating, comments, attachment label, then message.
            view.viewModel.submitFeedback(
                categoryItem,
                accountNumber,
                email,
                firstName,
                middleName,
                lastName,
                primaryPhone,
                secondaryPhone,
                currentRating,
                comments,
                label,
                view.message
            )
        }
    }

    /**
     * Hands the back press to a NavigationHostFragment in content_frame when one is there and
     * returns its answer. Any other child, or none, gives false.
     */
    override fun shouldInterceptBack(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.content_frame)
        return if (fragment is NavigationHostFragment) {
            fragment.handleNavigationEvent()
        } else {
            false
        }
    }

    /**
     * Shows the attachment row ("second") and resets its text ("third") only while the list is
     * empty. Once attachments exist the row is hidden and the text is left as it was.
     */
    fun updateAttachmentVisibility() {
        val binding = binding!!
        val attachmentBinding = binding.stepBinding
        if (attachments.isEmpty()) {
            attachmentBinding.second.visibility = View.VISIBLE
            attachmentBinding.third.text = AppUtils.getLabel(R.string.feedback_third)
        } else {
            attachmentBinding.second.visibility = View.GONE
        }
    }

    /**
     * Each of the four streams gets its own FeedbackObserver index, 0 to 3, wrapped in
     * FunctionObserver(13, ...). The fragment is the lifecycle owner for all four.
     */
    override fun observeViewModel() {
        viewModel.categoryData.observe(this, FunctionObserver(13, FeedbackObserver(this, 0)))
        viewModel.submitData.observe(this, FunctionObserver(13, FeedbackObserver(this, 1)))
        viewModel.attachmentData.observe(this, FunctionObserver(13, FeedbackObserver(this, 2)))
        viewModel.errorData.observe(this, FunctionObserver(13, FeedbackObserver(this, 3)))
    }

    /**
     * An empty list still triggers the adapter refresh and the visibility update. A list of two
     * media adds two attachments, then hides the attachment row.
     */
    override fun add(list: ArrayList<MediaItem>) {
        for (item in list) {
            attachments.add(Attachment.CREATOR.fromMediaItem(item))
        }

        this.attachmentAdapter.notifyDataSetChanged()
        this.updateAttachmentVisibility()
    }

    /**
     * The title comes from the feedback_title label.
     */
    override fun getBottomSheetConfig(): ToolbarConfig {
        val title = AppUtils.getLabel(R.string.feedback_title)
        return createToolbarDialog(title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false. The cast throws ClassCastException if the
        // layout root is not a CoordinatorLayout.
        val inflate = inflater.inflate(R.layout.fragment_feedback, container, false)
        val root = inflate as CoordinatorLayout
        // Id of the view that is looked up last; reported when it is missing.
        var missingId = R.id.comments_input
        // The labelled do/while(false) acts as a block that break@bind can leave early. missingId
        // is set before each lookup, so a break reports the id that failed. For example, a missing
        // email_text leaves missingId at R.id.email_text, and the throw below names that resource.
        bind@ do {
            // comments_input is only checked for presence here. onViewCreated fetches it again
            // with findViewById, because the binding keeps no reference to it.
            if ((ViewLookup.findChildViewById(inflate, R.id.comments_input) as ExSCMEditText?) == null) break@bind
            missingId = R.id.email_text
            val emailText = ViewLookup.findChildViewById(inflate, R.id.email_text) as ExSCMEditText? ?: break@bind
            missingId = R.id.account_number_text
            val accountNumberText = ViewLookup.findChildViewById(inflate, R.id.account_number_text) as ExSCMEditText? ?: break@bind
            missingId = R.id.category_text
            val categoryText = ViewLookup.findChildViewById(inflate, R.id.category_text) as ExSCMTextView? ?: break@bind
            missingId = R.id.first_name_text
            val firstNameText = ViewLookup.findChildViewById(inflate, R.id.first_name_text) as ExSCMEditText? ?: break@bind
            missingId = R.id.last_name_text
            val lastNameText = ViewLookup.findChildViewById(inflate, R.id.last_name_text) as ExSCMEditText? ?: break@bind
            missingId = R.id.middle_name_text
            val middleNameText = ViewLookup.findChildViewById(inflate, R.id.middle_name_text) as ExSCMEditText? ?: break@bind
            missingId = R.id.primary_phone_text
            val primaryPhoneText = ViewLookup.findChildViewById(inflate, R.id.primary_phone_text) as ExSCMEditText? ?: break@bind
            missingId = R.id.feedback_ex_scm_text_view
            // This view, and the ones checked the same way below, must exist but are not stored in
            // the binding.
            if ((ViewLookup.findChildViewById(inflate, R.id.feedback_ex_scm_text_view) as ExSCMTextView?) == null) break@bind
            missingId = R.id.secondary_phone_text
            val secondaryPhoneText = ViewLookup.findChildViewById(inflate, R.id.secondary_phone_text) as ExSCMEditText? ?: break@bind
            missingId = R.id.feedback_ex_scm_text_view_2
            if ((ViewLookup.findChildViewById(inflate, R.id.feedback_ex_scm_text_view_2) as ExSCMTextView?) == null) break@bind
            missingId = R.id.profile_name_view
            if (ViewLookup.findChildViewById(inflate, R.id.profile_name_view) == null) break@bind
            missingId = R.id.feedback_card
            // feedback_card is the container whose children form the attachment binding. Its
            // lookups track a separate id so the error names the missing child.
            val attachmentView = ViewLookup.findChildViewById(inflate, R.id.feedback_card) ?: break@bind

            // attachment_icon is the first child tried. Each later step moves this id forward
            // before its lookup.
            var attachmentMissingId = R.id.attachment_icon
            val attachmentIcon = ViewLookup.findChildViewById(attachmentView, R.id.attachment_icon) as IconTextView?
            if (attachmentIcon != null) {
                attachmentMissingId = R.id.action_icon
                if ((ViewLookup.findChildViewById(attachmentView, R.id.action_icon) as IconTextView?) != null) {
                    // The card itself is cast to RelativeLayout, which throws ClassCastException
                    // if it is another type.
                    val attachmentLayout = attachmentView as RelativeLayout
                    val emptyLabel = ViewLookup.findChildViewById(attachmentView, R.id.empty_label) as SCMTextView?
                    if (emptyLabel != null) {
                        // first is the icon, second the card layout and third the empty label.
                        // updateAttachmentVisibility toggles second and sets third's text, while
                        // onViewCreated puts click listeners on second and first.
                        val attachmentBinding = TripleViewBinding(attachmentIcon, attachmentLayout, emptyLabel, 12)
                        missingId = R.id.guest_user_button
                        val buttonView = ViewLookup.findChildViewById(inflate, R.id.guest_user_button) ?: break@bind
                        val buttonBinding = ButtonBarBinding.bind(buttonView)
                        missingId = R.id.rating_bar
                        val ratingBar = ViewLookup.findChildViewById(inflate, R.id.rating_bar) as RatingBar? ?: break@bind
                        missingId = R.id.feedback_scm_radio_button
                        val firstRadioButton =
                            ViewLookup.findChildViewById(inflate, R.id.feedback_scm_radio_button) as SCMRadioButton? ?: break@bind
                        missingId = R.id.feedback_scm_radio_button_2
                        val secondRadioButton =
                            ViewLookup.findChildViewById(inflate, R.id.feedback_scm_radio_button_2) as SCMRadioButton? ?: break@bind
                        missingId = R.id.recycler_6
                        val recyclerView = ViewLookup.findChildViewById(inflate, R.id.recycler_6) as RecyclerView? ?: break@bind
                        missingId = R.id.feedback_radio_group
                        val radioGroup = ViewLookup.findChildViewById(inflate, R.id.feedback_radio_group) as RadioGroup? ?: break@bind
                        // root is passed for both the root slot and the coordinator slot.
                        this.binding = FeedbackBinding(
                            root,
                            root,
                            emailText,
                            accountNumberText,
                            categoryText,
                            firstNameText,
                            lastNameText,
                            middleNameText,
                            primaryPhoneText,
                            secondaryPhoneText,
                            attachmentBinding,
                            buttonBinding,
                            ratingBar,
                            firstRadioButton,
                            secondRadioButton,
                            recyclerView,
                            radioGroup
                        )
                        // Returning here is the only way out without an exception. It needs every
                        // lookup above to have succeeded.
                        return root
                    }
                    // Reached only when empty_label is missing, so the throw below names it.
                    attachmentMissingId = R.id.empty_label
                }
            }
            // Reached when attachment_icon, action_icon or empty_label is missing inside the card.
            // The name is resolved through the card's resources.
            throw NullPointerException(
                "Missing required view with ID: " + attachmentView.resources.getResourceName(attachmentMissingId)
            )
        } while (false)
        // Reached through any break@bind, naming the id stored in missingId at that moment.
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(missingId))
    }

    /**
     * The binding is released in onDestroy, not when the view is destroyed, so it outlives the
     * view until the fragment itself goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.binding = null
    }

    /**
     * Needs the binding from onCreateView. It builds the InputField wrappers, prefills data and
     * wires listeners in that order, so the wrappers exist before they are filled or disabled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding!!
        // The category wrapper is built with the view's context, while the other wrappers below
        // use requireActivity.
        val categoryInput = InputField(view.context, binding.eltFeedbackCategory)
        with(categoryInput) {
            editText.id = R.id.feedback_view_2
            setInputMode(1, 1)
            setHint(getString(R.string.feedback_category_hint))
            // The category field is filled by tapping, through dropdownListener, and its required
            // rule is built with the fragment.
            setClickListener(dropdownListener)
            setEndIcon(ResourceHelpers.getString(R.string.feedback_end_icon, "getString(...)"))
            addValidators(RegistrationValidationRule(this@FeedbackFragment, getString(R.string.feedback_category_required)))
        }
        categoryField = categoryInput

        val accountInput = InputField(requireActivity(), binding.eltFeedbackAccountNumber).apply {
            editText.id = R.id.feedback_view
            setHint(getString(R.string.feedback_account_number_hint))
            applyValidationType(InputKind.ACCOUNT_NUMBER)
        }
        accountNumberField = accountInput

        val emailInput = InputField(requireActivity(), binding.eltFeedBackEmailAddress).apply {
            setHint(formatResourceStrings(R.string.feedback_hint, R.string.feedback_hint_default))
            editText.id = R.id.edit_text_6
            // The required rule and the email format rule share the same message.
            addValidators(
                RequiredFieldRule("Please enter email address.", true),
                EmailValidator("Please enter email address.", true)
            )
            setInputMode(2, 1)
            setPatternFilter(
                "^([a-z0-9_\\\\.\\\\+-]+)@([\\\\da-z\\\\.-]+)\\\\.([a-z\\\\.]{2,6})\\\$"
            )
        }
        emailField = emailInput

        val firstNameInput = InputField(requireActivity(), binding.eltFeedbackFirstName).apply {
            editText.id = R.id.edit_text_7
            setHint(formatResourceStrings(R.string.feedback_hint_2, R.string.feedback_hint_2_default))
            setInputMode(1, 1)
            // Name lengths are capped at 30 for first, 40 for middle and 30 for last.
            setMaxLength(30)
            addValidators(RequiredFieldRule("Please enter first name.", true))
        }
        firstNameField = firstNameInput

        val middleNameInput = InputField(requireActivity(), binding.eltFeedbackMiddleName).apply {
            editText.id = R.id.feedback_view_4
            setHint(formatResourceStrings(R.string.feedback_hint_4, R.string.feedback_hint_4_default))
            setInputMode(1, 1)
            setMaxLength(40)
            // The middle name may be empty (not every profile has one, and the field is locked),
            // so blank passes; the rule reuses the last-name message.
            addValidators(RequiredFieldRule("Please enter last name.", false))
        }
        middleNameField = middleNameInput

        val lastNameInput = InputField(requireActivity(), binding.eltFeedbackLastName).apply {
            setHint(formatResourceStrings(R.string.feedback_hint_3, R.string.feedback_hint_3_default))
            editText.id = R.id.edit_text_8
            setInputMode(1, 1)
            setMaxLength(30)
            addValidators(RequiredFieldRule("Please enter last name.", true))
        }
        lastNameField = lastNameInput

        val primaryPhoneInput = InputField(requireActivity(), binding.eltPrimaryPhone).apply {
            setInputMode(6, 1)
            editText.id = R.id.feedback_view_5
            setHint(AppUtils.getLabel(R.string.feedback_hint_5))
            // The mask has ten # slots, the same count as the maximum length set on the next line.
            setMask("(###) ###-####")
            setMaxLength(10)
            setValidators(AppUtils.getPhoneValidators())
        }
        primaryPhoneField = primaryPhoneInput

        val secondaryPhoneInput = InputField(requireActivity(), binding.eltSecondaryPhone).apply {
            setInputMode(6, 1)
            editText.id = R.id.feedback_view_6
            setMask("(###) ###-####")
            setMaxLength(10)
            setHint(AppUtils.getLabel(R.string.feedback_hint_6))
            setValidators(AppUtils.getPhoneValidators())
        }
        secondaryPhoneField = secondaryPhoneInput

        val commentsInput = InputField(view.context, view.findViewById<View>(R.id.comments_input)).apply {
            setInputMode(9, 1)
            editText.id = R.id.feedback_view_3
            // The 500 limit here matches the counter maximum set after the wrapper is built, so
            // the counter reads n/500.
            setMaxLength(500)
            addValidators(RequiredFieldRule(AppUtils.getLabel(R.string.feedback_required_field_rule), true))
        }
        commentsField = commentsInput
        commentsInput.layout?.counterMaxLength = 500
        val commentsLayout = commentsField?.layout
        commentsLayout?.isCounterEnabled = true
        val layout = commentsField?.layout
        if (layout != null) {
            val context = view.context
            // resolveAttribute fills this TypedValue. Types 28 to 31 are TypedValue's color range
            // (TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT), and for those types data holds the
            // ARGB value.
            with(
                ResourceHelpers.newTypedValue(
                    context,
                    "getContext(...)"
                )
            ) {
                context.theme.resolveAttribute(R.attr.textColorSecondaryApp, this, true)
                // Falls back to white when the attribute is not a color.
                layout.counterTextColor = ColorStateList.valueOf(
                    if (type >= 28 && type <= 31) data else -1
                )
            }
        }
        val commentsEditText = commentsField?.editText
        // The comment box starts at four lines and grows to at most six.
        commentsEditText?.minLines = 4
        commentsEditText?.maxLines = 6
        commentsField?.setHint(AppUtils.getLabel(R.string.feedback_comments_field_hint))
        commentsField?.editText?.let { editText ->
            editText.setOnTouchListener(ScrollTouchListener(editText, 0))
        }
        binding.rating.setOnRatingBarChangeListener(RatingChangeListener(this))
        hideKeyboard()

        // The category list is requested through the view model's repository under the tag
        // GET_FEEDBACK_CATEGORY, with the utility id as the only parameter.
        val repository = viewModel.repository
        val params = HashMap<String, Any?>()
        params.put("Utilityid", AppUtils.getUtilityId())
        repository.makeNetworkRequest(FeedbackEndpoints.categoryUrl, "GET_FEEDBACK_CATEGORY", params)

        // With no default account, null is passed as the account number.
        val account = AppUtils.getDefaultAccount()
        accountNumberField?.setDisplayedText(account?.getServiceAccountNumber())

        // Login data is fetched again for each field. If it is null, each of these fields gets
        // null text.
        emailField?.setDisplayedText(SessionManager.getLoginData()?.email)
        firstNameField?.setDisplayedText(SessionManager.getLoginData()?.firstName)
        middleNameField?.setDisplayedText(SessionManager.getLoginData()?.middleName)
        lastNameField?.setDisplayedText(SessionManager.getLoginData()?.lastName)
        // The primary phone is prefilled from the login data's phone, formatted as a phone number.
        primaryPhoneField?.setDisplayedText(
            Utility.formatPhone(
                SessionManager.getPhoneNumber()
            )
        )
        // The prefilled fields are locked. Category, secondary phone and comments stay editable.
        emailField?.setEnabledState(false)
        accountNumberField?.setEnabledState(false)
        firstNameField?.setEnabledState(false)
        middleNameField?.setEnabledState(false)
        lastNameField?.setEnabledState(false)
        primaryPhoneField?.setEnabledState(false)
        val currentBinding = this.binding!!
        val attachmentBinding = currentBinding.stepBinding
        val viewLayAttachment = attachmentBinding.second
        Utility.applyClickEffect(viewLayAttachment)
        attachmentBinding.second.setOnClickListener(
            ActionClickListener(this, 0)
        )
        attachmentBinding.first.setOnClickListener(
            ActionClickListener(this, 1)
        )
        val buttons = currentBinding.buttonBinding
        // The submit button gets a DispatchClickListener built with the fragment and the current
        // binding.
        buttons.positiveButton.setOnClickListener(
            DispatchClickListener(23, this, currentBinding)
        )
        buttons.negativeButton.setOnClickListener(
            ActionClickListener(this, 2)
        )
        // Radio changes go to a SelectionChangeListener built with the fragment.
        currentBinding.radioGroup.setOnCheckedChangeListener(
            SelectionChangeListener(this, 2)
        )

        val latestBinding = this.binding!!
        val buttonBar = latestBinding.buttonBinding
        // Button labels come from resources with default fallbacks. The cancel label is resolved
        // from a shared dispatcher string.
        buttonBar.positiveButton.text = formatResourceStrings(R.string.feedback_positive_button, R.string.feedback_positive_button_default)
        buttonBar.negativeButton.text = LabelResolver.resolve(
            R.string.action_dispatcher_no_btn_text,
            R.string.lbl_cancel_default
        )
    }

    /** The feedback categories of the last GET_FEEDBACK_CATEGORY reply (the picker shows pendingItems). */
    var categories: List<feedback.FeedbackCategory> = emptyList()

    /** The category picker's choice: kept for the submit and shown in the category field. */
    val uploadListener: (OptionItem) -> Unit = { item ->
        selectedOption = item
        categoryField?.setDisplayedText(item.getTitle())
    }

    /** The attachment list is set up on the first tap of the attachment row (ActionClickListener 0). */
    fun hasAttachmentAdapter(): Boolean = this::attachmentAdapter.isInitialized

    /**
     * Gives outside code the view model, which the viewModels() delegate creates on first access.
     */
    fun getFeedbackViewModel(): FeedbackViewModel = viewModel
}
