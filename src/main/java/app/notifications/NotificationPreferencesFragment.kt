/*
 * Edits one category's notification contacts and, for HighUsage, its usage thresholds. onCreate
 * reads the preferences, category, meter types and allowed channel types from the arguments;
 * onViewCreated then runs populateViews at once when the option fragment is present, and otherwise
 * starts AuditLogger.fetchModules instead. populateViews builds channel tabs filtered by
 * NotificationPolicy and splits the contacts into four VerificationInputItem lists, and the
 * selected tab points one shared recycler at its list through preferenceAlertTypeAdapter.
 * addValidatedContact, addAlertItem and removePreferenceItem change those lists, and
 * savePreferences turns them and the thresholds into a JSON request sent through the view model's
 * API service.
 */
package app.notifications

import com.pelnelio.scm.R

import app.base.BaseFragment
import app.base.ToolbarConfig
import app.account.password.DispatchClickListener
import app.alert.model.ChannelTabItem
import app.alert.model.ContactPreferences
import app.alert.model.NotificationChannel2
import app.alert.model.NotificationChannelType
import app.alert.model.NotificationPolicy
import app.alert.model.NotificationPref
import app.alert.model.ParcelablePayload
import app.alert.model.PreferenceOption
import app.alert.model.UsageAlertModule
import app.alert.model.VerificationInputItem
import app.callback2.PasswordValidationListener
import app.common.ChannelRole
import app.common.ChannelType
import app.extensions.getParcelableArrayListCompat
import app.extensions.getParcelableCompat
import app.notificationpref.NotificationPreferenceViewModel
import app.preference.PreferenceEndpoints
import app.preference.SettingsClient
import app.stopservice.FunctionObserver
import app.alert.model.PreferenceItem
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.applyLayoutStyle
import app.util.hide
import app.util.isEmptyValue
import app.util.isNotEmpty
import app.util.isoTimestampNow
import app.util.parseDoubleOrDefault
import app.util.parseIntOrDefault
import app.util.sanitize
import app.util.setupTabLayout
import app.util.show
import app.util.toDisplayValue
import app.util.validateAmount
import app.validation.MaskedPhoneField
import validation2.RequiredFieldRule
import validation.EmailValidator
import app.notifications.PreferenceDetailBinding
import audit.AuditLogger
import app.util4.StringResolver
import ui.decoration.SpacingItemDecoration
import ui.decoration.ThemedDividerDecoration
import app.font.FormField
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import com.google.android.material.bottomsheet.BottomSheetDialog

class NotificationPreferencesFragment : BaseFragment(),
    MappedAccessor, ConfigurableScreen {

    /**
     * Read from the direct-redirection argument in onCreate; false when that argument is absent.
     */
    private var isDirectRedirection: Boolean = false
    /**
     * These four flags are reset to false at the start of each contact pass in populateViews. Each
     * turns true once any loaded contact of its channel is on: a nonzero status for email, text
     * and IVR, and a status of exactly 1 for WhatsApp. Once true, a flag stays true for the rest
     * of that pass.
     */
    private var emailChecked = false
    private var textChecked = false
    private var ivrChecked = false
    private var whatsAppChecked = false
    var hasPendingChanges = false
    var isLoaded = false

    // High usage threshold inputs
    private var billAmountInput: FormField? = null
    /**
     * These threshold fields, like billAmountInput above, are assigned only in populateViews'
     * HighUsage branch and stay null in every other category. There updateSaveButtonState finds
     * nothing filled, and savePreferences never reads them.
     */
    private var powerKwhInput: FormField? = null
    private var waterHcfInput: FormField? = null
    private var waterGallonInput: FormField? = null
    private var gasCcfInput: FormField? = null

    /**
     * Built in populateViews over the shared lists: email over gasAlertItems, text over
     * billAlertItems, IVR over powerAlertItems and WhatsApp over waterAlertItems. Being lateinit,
     * each throws UninitializedPropertyAccessException if it is touched before populateViews has
     * run.
     */
    lateinit var emailPreferenceAdapter: IndexPayload
    lateinit var textPreferenceAdapter: IndexPayload
    lateinit var ivrPreferenceAdapter: IndexPayload
    lateinit var whatsAppPreferenceAdapter: IndexPayload

    // Adapter of the list shown for the selected channel tab
    lateinit var preferenceAlertTypeAdapter: IndexPayload

    /**
     * These lists are the single store of contacts. populateViews clears and refills them, the
     * per-channel adapters and each new preferenceAlertTypeAdapter wrap the same instances, and
     * savePreferences reads them back. Tab types and item kinds number the channels differently:
     * text is tab 1 but item kind 2, and email is tab 4 but item kind 1.
     */
    val gasAlertItems = ArrayList<VerificationInputItem>(0)   // email contacts, channel 4
    val billAlertItems = ArrayList<VerificationInputItem>(0)   // text contacts, channel 1
    val powerAlertItems = ArrayList<VerificationInputItem>(0)  // IVR contacts, channel 2
    val waterAlertItems = ArrayList<VerificationInputItem>(0)  // WhatsApp contacts, channel 3

    /**
     * Scoped to this fragment through viewModels(). It supplies the category request, the API
     * service used by savePreferences and the LiveData that observeViewModel watches.
     */
    private val viewModel: NotificationPreferenceViewModel by viewModels()
    /**
     * Replaced in onCreate by the category argument when one is present. Every later step keys off
     * it: the preference option picked, the channels NotificationPolicy allows, the HighUsage
     * footer, the description text and the toolbar title.
     */
    var categoryId: String = "BillingAndPayments"
    /**
     * The account's meter types, empty when the argument is missing. In the HighUsage branch,
     * meter type 1 gives the power tab, 3 the water tab and 2 the gas tab; with none of these, no
     * usage tab is created.
     */
    private var meterTypes: ArrayList<Int> = ArrayList()
    /**
     * Channel types from the arguments. They go to NotificationPolicy.isChannelAllowed both when
     * tabs are built and when contacts are loaded, so a channel left out here gets neither a tab
     * nor contacts.
     */
    val channelTypes: ArrayList<NotificationChannelType> = ArrayList()
    /**
     * Null when the argument is missing. savePreferences then starts from
     * NotificationPolicy.createDefaultPref(), and populateViews finds no contacts or thresholds.
     */
    private var preferenceData: NotificationPref? = null
    /**
     * The first preference option whose type equals categoryId. When none matches it is null, and
     * every contact list stays empty.
     */
    private var currentCategoryPreferences: PreferenceOption? = null

    /**
     * Fills the {maxCount} placeholder in updateDescriptionText and is also what the count getter
     * returns.
     */
    private val defaultMaxCount = 1

    /** The WhatsApp contacts under the name the row listeners use (see waterAlertItems). */
    val whatsAppAlertItems: ArrayList<VerificationInputItem> get() = waterAlertItems

    /** The menu key of a contact row's remove entry (the edit entry is "0"). */
    val count: Int get() = defaultMaxCount

    /** The preference categories with the channels the server offers for each (GET_PREFERENCE_CATEGORIES). */
    val tabItems = ArrayList<PreferenceItem>()

    /** Loads the categories once the screen's labels are in; populateViews follows their answer. */
    fun loadPreferenceCategories() {
        showProgress()
        viewModel.getPreferenceCategories()
    }

    /** Adds ([flag]) or edits a contact of a channel (the add button's name for addValidatedContact). */
    fun fetchPreferences(flag: Boolean, preferenceItem: VerificationInputItem?, notificationChannelId: Int) =
        addValidatedContact(flag, preferenceItem, notificationChannelId)

    /**
     * Usage tabs for the HighUsage footer, rebuilt from meterTypes on each populateViews; each
     * tab's tag holds its UsageAlertModule.
     */
    private val alertTypeTabItems = ArrayList<UsageAlertModule>()
    /**
     * Channel tabs, rebuilt on each populateViews through addChannelTab. Each tab's tag holds its
     * ChannelTabItem, which onChannelTabSelected reads.
     */
    private val channelTabItems = ArrayList<ChannelTabItem>()

    /**
     * Lazy, so one listener instance is created and reused. populateViews removes exactly this
     * instance before rebuilding the tabs and adds it back afterwards, so repeated calls keep a
     * single listener instead of stacking copies.
     */
    private val alertTypeTabs: Lazy<TabLayout.OnTabSelectedListener> = lazy { TaskCallbackListener(this, 1) }

    /**
     * The channel tab listener follows the same single-instance pattern as alertTypeTabs.
     */
    private val channelTabs: Lazy<TabLayout.OnTabSelectedListener> = lazy(LazyNotificationTab(this, 0))

    private var _binding: PreferenceDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroy. Outside that span the !! throws a
     * NullPointerException, so a callback that runs outside it must not read binding.
     */
    internal val binding: PreferenceDetailBinding
        get() = _binding!!

    /**
     * Logs the closed event on every back press and always answers false.
     */
    override fun shouldInterceptBack(): Boolean {
        trackScreenEvent("Edit Notification Preferences", "Edit Notification Preferences has been closed")
        return false
    }

    /**
     * attachToRoot is false because the fragment framework attaches the returned root to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PreferenceDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * Arguments are read before super.onCreate, and categoryId must be settled before
     * currentCategoryPreferences is looked up, since that lookup matches on it. The optional reads
     * fall back to defaults. requireArguments() throws IllegalStateException if the fragment was
     * created without an arguments bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        preferenceData = arguments?.getParcelableCompat("com.pelnelio.scm.PREFERENCE_DATA", NotificationPref::class.java)

        // getString returns the current default when the key is missing or holds null, and the
        // elvis covers a missing bundle. In both cases categoryId stays "BillingAndPayments".
        categoryId = arguments?.getString("com.pelnelio.scm.CATEGORY", categoryId) ?: categoryId
        // For example, a HighUsage category selects the option whose type is HighUsage, and that
        // option's contacts feed populateViews.
        currentCategoryPreferences = preferenceData?.preferenceOptions
            ?.find { it.type == categoryId }

        meterTypes = arguments?.getIntegerArrayList("com.pelnelio.scm.METER_TYPE") ?: ArrayList()

        isDirectRedirection = requireArguments().getBoolean("com.pelnelio.scm.IS_DIRECT_REDIRECTION", false)

        // Cleared first, so a second onCreate on the same instance does not duplicate the channel
        // types.
        channelTypes.clear()
        channelTypes.addAll(
            requireArguments().getParcelableArrayListCompat(
                "com.pelnelio.scm.Channel_Type",
                NotificationChannelType::class.java
            ) ?: ArrayList()
        )
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        SessionManager.generateSessionId()
        trackScreenEvent("", "Edit Notification Preferences has been opened")
        // If a fragment tagged as the option fragment is already in the activity's fragment
        // manager, the views are filled at once. Otherwise the keyboard is closed and modules for
        // the common pair and the account notification-preferences pair are fetched, with
        // PasswordValidationListener(this, 17) as the callback.
        if (requireActivity().supportFragmentManager
                .findFragmentByTag("NotificationPreffOptionFragment") != null
        ) {
            populateViews()
        } else {
            hideKeyboard()
            val modules: List<Pair<ChannelType, ChannelRole>> = listOf(Pair(ChannelType.Common, ChannelRole.None), Pair(ChannelType.Account, ChannelRole.NotificationPreferences))
            AuditLogger.fetchModules(getMainViewModel(), modules, PasswordValidationListener(this, 17))
        }
    }

    /**
     * Every screen event is sent under Account and Notification Preferences, with a freshly
     * generated session id and 1 as the last argument. subComponent is empty for the open event
     * and names the screen for the close event.
     */
    private fun trackScreenEvent(
        subComponent: String,
        interactionData: String,
    ) {
        trackEvent(
            "Account", "Notification Preferences",
            subComponent, interactionData, SessionManager.generateSessionId(), 1
        )
    }

    /**
     * Observed with the fragment as lifecycle owner, so each observer is removed only when the
     * fragment itself is destroyed. AccountInfo receives this fragment with index 0 for update
     * responses, 1 for errors and 2 for loading state.
     */
    override fun observeViewModel() {
        viewModel.updatePreferenceResponse.observe(this, FunctionObserver(28, AccountInfo(this, 0)))

        viewModel.errorResponse.observe(this, FunctionObserver(28, AccountInfo(this, 1)))

        viewModel.loadingStatus.observe(this, FunctionObserver(28, AccountInfo(this, 2)))
    }

    /**
     * Enables the save button when editing is permitted and any threshold input has a value.
     */
    fun updateSaveButtonState() {
        val saveButton = binding.headerBinding.btnSave
        // Null inputs count as empty. Example: with the edit permission, a bill amount of 25 and
        // four empty fields enable save. Without the permission no field is checked, and save
        // stays disabled.
        var anyFilled =
            if (FormDataUtils.hasPermission("Account.NotificationPreferences.Edit")) listOf(
                this.billAmountInput,
                this.powerKwhInput,
                this.waterGallonInput,
                this.waterHcfInput,
                this.gasCcfInput
            ).any {
                isNotEmpty(it?.getUnmaskedText())
            } else false
        saveButton.isEnabled = anyFilled
    }

    /**
     * Shows the add button for channels 1..4 while their contact list is empty.
     */
    private fun updateAddButtonVisibility(type: Int, itemList: ArrayList<VerificationInputItem>) {
        val addButton = binding.primaryControl.tvAdd
        // Types outside 1..4, such as the 0 used for the generic description, always hide the
        // button. Example: a text tab holding one contact hides it, and removing that contact
        // through removePreferenceItem shows it again.
        if (type in 1..4) {
            if (itemList.isEmpty()) {
                show(addButton)
            } else {
                hide(addButton)
            }
        } else {
            hide(addButton)
        }
    }

    /**
     * Handle channel tab switch — show the channel's list and sync the add button and description.
     */
    fun onChannelTabSelected(item: ChannelTabItem) {
        // Tab type 1 maps to billAlertItems (text), 2 to powerAlertItems (IVR), 3 to
        // waterAlertItems (WhatsApp) and 4 to gasAlertItems (email); any other type changes
        // nothing. setupAlertRecycler runs first because it replaces preferenceAlertTypeAdapter,
        // which addAlertItem and removePreferenceItem notify about the visible list.
        when (item.type) {
            1 -> {
                setupAlertRecycler(1, billAlertItems)
                updateAddButtonVisibility(1, billAlertItems)
                updateDescriptionText(1, categoryId)
            }

            2 -> {
                setupAlertRecycler(2, powerAlertItems)
                updateAddButtonVisibility(2, powerAlertItems)
                updateDescriptionText(2, categoryId)
            }

            3 -> {
                setupAlertRecycler(3, waterAlertItems)
                updateAddButtonVisibility(3, waterAlertItems)
                updateDescriptionText(3, categoryId)
            }

            4 -> {
                setupAlertRecycler(4, gasAlertItems)
                updateAddButtonVisibility(4, gasAlertItems)
                updateDescriptionText(4, categoryId)
            }
        }
    }

    // ── Email/Verification editing ────────────────────────────────────────────

    override fun addValidatedContact(
        flag: Boolean, preferenceItem: VerificationInputItem?,
        notificationChannelId: Int,
    ) {
        // Shows a bottom sheet for adding (flag true) or editing (flag false) a contact of the
        // given tab type. An email field and a phone field are both built every time, but only one
        // is visible: the email field for type 4 and the phone field otherwise. Saving is left to
        // ContactConfirmClickListener, while the close button and a cancel only dismiss the sheet.
        val dialog = BottomSheetDialog(
            requireContext(),
            R.style.AppThemeBottomSheetDialogTheme_Base
        )
        // Inflated without a parent; the sheet becomes its parent through setContentView below.
        // The root must be a LinearLayout and the five ids must exist, or the cast and the !!
        // calls throw.
        val dialogView = layoutInflater
            .inflate(R.layout.add_validated_contact, null, false)

        val rootView = dialogView as LinearLayout
        val saveBtn = (dialogView.findViewById<SCMButton>(R.id.btnSave)!!)

        val closeBtn = (dialogView.findViewById<IconTextView>(R.id.txtClose)!!)
        val headerText = (dialogView.findViewById<SCMTextView>(R.id.textHaader)!!)

        val emailInput = (dialogView.findViewById<ExSCMEditText>(R.id.txtEmailAddress)!!)
        val phoneInput = (dialogView.findViewById<ExSCMEditText>(R.id.txtPrimaryPhone)!!)
        applyLayoutStyle(rootView)

        // Email validation runs a required rule and then EmailValidator. Each takes a message
        // resolved from resources, with a default string.
        val emailField = FormField(requireContext(), emailInput)
        emailField.editText.id = R.id.email_input
        emailField.setInputMode(2, 1)
        emailField.setHint(formatResourceStrings(R.string.notification_preferences_email_field_hint, R.string.notification_preferences_email_field_hint_default))
        emailField.addValidators(
            RequiredFieldRule(
                formatResourceStrings(R.string.forgot_account_message, R.string.forgot_account_message_default),
                true
            ),
            EmailValidator(
                formatResourceStrings(R.string.form_data_email_validators, R.string.form_data_email_validators_default),
                true
            )
        )
        // The backslashes are escaped once, so the pattern handed to setRegexFilter holds single
        // backslashes.
        emailField.setRegexFilter("^([a-z0-9_\\.\\+-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})$")

        // The mask has ten # slots, which matches setMaxLength(10) and the 10, 10 given to
        // MaskedPhoneField; the digits 5551234567 show as (555) 123-4567. This field takes the
        // activity as context, while the email field takes requireContext().
        val phoneField = FormField(requireActivity(), phoneInput)
        phoneField.setHint(formatResourceStrings(R.string.notification_preferences_phone_field_hint, R.string.notification_preferences_phone_field_hint_default))
        phoneField.editText.id = R.id.phone_input
        phoneField.setInputMode(6, 1)
        phoneField.setMask("(###) ###-####")
        phoneField.setMaxLength(10)
        phoneField.addValidators(
            RequiredFieldRule(
                formatResourceStrings(R.string.notification_preferences_add_validated_contact_7, R.string.notification_preferences_add_validated_contact_7_default),
                true
            ),
            RequiredFieldRule(
                formatResourceStrings(R.string.notification_preferences_add_validated_contact_8, R.string.notification_preferences_add_validated_contact_8_default),
                1
            ).apply {
                strict = true
            },
            RequiredFieldRule(
                formatResourceStrings(R.string.notification_preferences_add_validated_contact_8, R.string.notification_preferences_add_validated_contact_8_default),
                0
            ).apply {
                strict = true
            },
            MaskedPhoneField(
                10,
                10,
                '0',
                formatResourceStrings(R.string.notification_preferences_add_validated_contact_8, R.string.notification_preferences_add_validated_contact_8_default),
                "(###) ###-####",
                false
            )
        )

        // Email channel edits an address, the others a phone number
        if (notificationChannelId == 4) {
            emailInput.visibility = View.VISIBLE
            phoneInput.visibility = View.GONE
        } else {
            emailInput.visibility = View.GONE
            phoneInput.visibility = View.VISIBLE
        }

        // Prefill the first contact of a channel from the logged-in user
        if (flag) {
            // Prefill applies only when adding, and only while that channel's list is still empty.
            // Types 1 to 3 take the logged-in user's primary phone and type 4 takes the email.
            // With no login data, null is passed to setDisplayedText.
            if (notificationChannelId == 1) {
                if (billAlertItems.isEmpty()) {
                    val loginData = SessionManager.getLoginData()
                    phoneField.setDisplayedText(loginData?.primaryPhone)
                }
            } else if (notificationChannelId == 2) {
                if (powerAlertItems.isEmpty()) {
                    val loginData5 = SessionManager.getLoginData()
                    phoneField.setDisplayedText(loginData5?.primaryPhone)
                }
            } else if (notificationChannelId == 3) {
                if (waterAlertItems.isEmpty()) {
                    val loginData5 = SessionManager.getLoginData()
                    phoneField.setDisplayedText(loginData5?.primaryPhone)
                }
            } else if (notificationChannelId == 4) {
                if (gasAlertItems.isEmpty()) {
                    val loginData6 = SessionManager.getLoginData()
                    emailField.setDisplayedText(loginData6?.email)
                }
            }
        }

        // The add headers reuse the strings that setupAlertRecycler puts on the add button, so the
        // sheet title matches that channel's button label. Types 1 and 2 share one string in both
        // the add and the edit headers, and a type outside 1..4 keeps the empty label.
        var headerLabel = ""

        // Set header text based on channel & flag
        if (flag) {
            headerLabel =
                if (notificationChannelId == 1 || notificationChannelId == 2) formatResourceStrings(R.string.notification_preferences_add_validated_contact_2, R.string.notification_preferences_add_validated_contact_2_default)
                else if (notificationChannelId == 3) formatResourceStrings(R.string.notification_preferences_add_validated_contact_3, R.string.notification_preferences_add_validated_contact_3_default)
                else if (notificationChannelId == 4) formatResourceStrings(R.string.notification_preferences_add_validated_contact, R.string.notification_preferences_add_validated_contact_default)
                else headerLabel
            headerText.text = headerLabel
        } else {
            headerLabel =
                if (notificationChannelId == 1 || notificationChannelId == 2) formatResourceStrings(R.string.notification_preferences_add_validated_contact_5, R.string.notification_preferences_add_validated_contact_5_default)
                else if (notificationChannelId == 3) formatResourceStrings(R.string.notification_preferences_add_validated_contact_6, R.string.notification_preferences_add_validated_contact_6_default)
                else if (notificationChannelId == 4) formatResourceStrings(R.string.notification_preferences_add_validated_contact_4, R.string.notification_preferences_add_validated_contact_4_default)
                else headerLabel
            headerText.text = headerLabel
            // Pre-fill field with existing data
            if (notificationChannelId == 4) {
                emailField.setDisplayedText(preferenceItem?.data)
            } else if (notificationChannelId == 1 || notificationChannelId == 2 || notificationChannelId == 3) {
                phoneField.setDisplayedText(toDisplayValue(preferenceItem?.data))
            }
        }
        // The listener is given both fields whatever the channel, plus the mode flag, the channel
        // type, the sheet and the edited item.
        saveBtn.setOnClickListener(
            ContactConfirmClickListener(
                flag,
                notificationChannelId,
                this,
                emailField,
                phoneField,
                dialog,
                preferenceItem,
            )
        )

        closeBtn.setOnClickListener {
            dialog.dismiss()
        }
        // Cancelable, so back and an outside tap close the sheet without going through the save
        // listener.
        dialog.setCancelable(true)
        dialog.setContentView(rootView)
        dialog.show()
    }

    override fun removePreferenceItem(preferenceItem: VerificationInputItem, i1: Int) {
        // An unknown channel type gets a fresh empty list from getPrefrenceList. Nothing is then
        // removed and nothing is notified; only the add button is hidden.
        val list: ArrayList<VerificationInputItem> = getPrefrenceList(i1)

        // Find index before removing
        val removeIndex = list.indexOf(preferenceItem)
        // notifyItemRemoved needs the row's old position, so the index is taken before remove(),
        // which drops the first equal item. A -1 index means the item was absent, and the adapter
        // is left alone. preferenceAlertTypeAdapter is the adapter notified, so i1 is expected to
        // be the channel of the tab on screen.
        list.remove(preferenceItem)

        if (removeIndex != -1) {
            preferenceAlertTypeAdapter.notifyItemRemoved(removeIndex)
        }

        updateAddButtonVisibility(i1, list)
    }

    /**
     * Maps a tab type to its shared list. Any other type returns a fresh empty list that no field
     * holds, so changes made to it are discarded.
     */
    private fun getPrefrenceList(notificationChannelType: Int): ArrayList<VerificationInputItem> {
        val list: ArrayList<VerificationInputItem> = if (notificationChannelType == 1) {
            billAlertItems
        } else if (notificationChannelType == 2) {
            powerAlertItems
        } else if (notificationChannelType == 3) {
            waterAlertItems
        } else if (notificationChannelType == 4) {
            gasAlertItems
        } else {
            ArrayList()
        }

        return list
    }

    /**
     * Picks a template by channel, fills {alertType} with the category's label, then fills
     * {maxCount}. Example: channel 2 with BillingAndPayments uses the second template with the
     * billing label, and {maxCount} becomes 1. populateViews calls this with 0, which falls into
     * the first branch.
     */
    fun updateDescriptionText(notificationChannelId: Int, notificationCategoryType: String) {
        val textView = binding.primaryControl.textView
        val alertTypeName: String

        val maxCount = defaultMaxCount
        // Email, and any id outside 1..3, uses the first template, the phone channels the second;
        // each names the category. {maxCount} is replaced afterwards.
        if (notificationChannelId != 1 && notificationChannelId != 2 && notificationChannelId != 3) {
            val template = formatResourceStrings(R.string.notification_preferences_template, R.string.notification_preferences_template_default)
            // In this branch the HighUsage and ServiceOrder labels are lowercased with
            // Locale.ROOT. An unknown category leaves {alertType} in the text.
            alertTypeName = when (notificationCategoryType) {
                "OutageAndGasLeaks" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_outage_and_gas_leaks_2, R.string.notification_preferences_outage_and_gas_leaks_2_default), false)
                "LeakAlert" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_leak_alert, R.string.notification_preferences_leak_alert_default), false)
                "ProgramAndRecommendations" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_program_and_recommendations, R.string.notification_preferences_program_and_recommendations_default), false)
                "BillingAndPayments" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_billing_and_payments_2, R.string.notification_preferences_billing_and_payments_2_default), false)
                "HighUsage" -> template.replace(
                    "{alertType}",
                    formatResourceStrings(R.string.notification_preferences_high_usage, R.string.notification_preferences_high_usage_default).lowercase(Locale.ROOT),
                    false
                )
                "ContactUs" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_contact_us, R.string.notification_preferences_contact_us_default), false)
                "ServiceOrder" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_service, R.string.notification_preferences_service_default).lowercase(Locale.ROOT), false)
                else -> template
            }
        } else {
            val template = formatResourceStrings(R.string.notification_preferences_template_2, R.string.notification_preferences_template_2_default)
            // The phone branch uses a separate HighUsage string without lowercasing; ServiceOrder
            // is still lowercased.
            alertTypeName = when (notificationCategoryType) {
                "OutageAndGasLeaks" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_outage_and_gas_leaks_2, R.string.notification_preferences_outage_and_gas_leaks_2_default), false)
                "ProgramAndRecommendations" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_program_and_recommendations, R.string.notification_preferences_program_and_recommendations_default), false)
                "BillingAndPayments" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_billing_and_payments_2, R.string.notification_preferences_billing_and_payments_2_default), false)
                "HighUsage" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_high_usage_2, R.string.notification_preferences_high_usage_2_default), false)
                "LeakAlert" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_leak_alert, R.string.notification_preferences_leak_alert_default), false)
                "ContactUs" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_contact_us, R.string.notification_preferences_contact_us_default), false)
                "ServiceOrder" -> template.replace("{alertType}", formatResourceStrings(R.string.notification_preferences_service, R.string.notification_preferences_service_default).lowercase(Locale.ROOT), false)
                else -> template
            }
        }
        // {maxCount} is replaced in every case, including templates whose {alertType} was left as
        // is.
        textView.text = alertTypeName.replace("{maxCount}", maxCount.toString(), false)
    }

    /**
     * Points the shared recycler at one channel's list and sets the add button's label. Types 1
     * and 2 share one string, 3 and 4 each have their own, and any other type clears the label.
     */
    private fun setupAlertRecycler(
        i: Int,
        list1: ArrayList<VerificationInputItem>,
    ) {
        val primaryBinding = binding.primaryControl
        val addButton = primaryBinding.tvAdd
        addButton.text = when (i) {
            1, 2 -> {
                formatResourceStrings(R.string.notification_preferences_add_validated_contact_2, R.string.notification_preferences_add_validated_contact_2_default)
            }

            3 -> {
                formatResourceStrings(R.string.notification_preferences_add_validated_contact_3, R.string.notification_preferences_add_validated_contact_3_default)
            }

            4 -> {
                formatResourceStrings(R.string.notification_preferences_add_validated_contact, R.string.notification_preferences_add_validated_contact_default)
            }

            else -> {
                ""
            }
        }

        val linearLayoutManager1 = LinearLayoutManager(context)

        val iVar = ThemedDividerDecoration(
            requireContext(),
            2,
            true,
            4
        )
        val recyclerView = primaryBinding.recyclerView
        // The divider is added only once, so later tab switches keep the single existing one.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(iVar)
        }
        recyclerView.layoutManager = linearLayoutManager1
        val z = i in 1..4
        // A new adapter is created over the channel's own list on every tab switch, so
        // preferenceAlertTypeAdapter always refers to the adapter on screen. The third argument is
        // true only for types 1..4.
        preferenceAlertTypeAdapter = IndexPayload(
            list1, i, z, this
        )
        recyclerView.adapter = preferenceAlertTypeAdapter
    }

    /**
     * Fills the whole screen and can run again on the same views. The order is header buttons, the
     * HighUsage footer, channel tabs, the four per-channel recyclers, then clearing and refilling
     * the contact lists, notifying the adapters and finally re-showing the selected tab's list.
     * That last step is needed because the first tab is selected before the lists are cleared and
     * refilled.
     */
    fun populateViews() {
        show(binding.llContainer)

        val headerBinding = binding.headerBinding
        val button = headerBinding.btnSave
        // Save starts enabled only with the edit permission. In HighUsage, updateSaveButtonState
        // later narrows this to also needing a filled threshold.
        button.isEnabled = FormDataUtils.hasPermission("Account.NotificationPreferences.Edit")
        val b = SelectionPayload(
            this, 0
        )
        val i1 = 1
        (button).setOnClickListener(b)
        val button2 = headerBinding.btnCancel
        val b2 = SelectionPayload(
            this, 1
        )
        (button2).setOnClickListener(b2)

        val add_btn_alert_click_listen = DispatchClickListener(6, binding, this)
        (binding.primaryControl.tvAdd).setOnClickListener(
            add_btn_alert_click_listen
        )

        // Only HighUsage sets up the footer, its five threshold fields and its usage tabs. In
        // other categories the footer is left as the layout has it.
        if (categoryId == "HighUsage") {
            val footerBinding = binding.footerBinding
            val rootLayout = (footerBinding.root)
            show(rootLayout)

            // Amount & Bill Threshold
            val billAmount: String? = preferenceData?.thresholds
                ?.find { it.title == "USAGE_PRGM-DAILY_Amount" }
                ?.subtitle
            // Stored thresholds are found by title, and any value for which parseDoubleOrDefault
            // gives 0.0 shows as an empty field. Examples: 0 or 0.00 shows nothing, and 150 shows
            // 150. The other four fields below repeat this lookup with their own titles.
            val billAmountSanitized = sanitize(billAmount).let { amount ->
                if (parseDoubleOrDefault(amount, 0.0) == 0.0) null else amount
            }
            val billAmountValue = billAmountSanitized ?: ""

            val editText10 = footerBinding.edtBillAmount
            // All five threshold fields share this setup: at most five characters (for example
            // 99999), a LeadingZeroTextWatcher bound to this fragment with its own number, and the
            // stored value as initial text. The hint shows the currency symbol in parentheses,
            // such as ($).
            val currencyInput1 = FormField(requireContext(), editText10).apply {
                setHint("(${FormDataUtils.currencySymbol()})")
                editText.id = R.id.bill_amount_input
                setInputMode(3, 1)
                setMaxLength(5)
                addWatcher(
                    LeadingZeroTextWatcher(
                        this@NotificationPreferencesFragment,
                        i1
                    )
                )
                setDisplayedText(billAmountValue)
            }
            this.billAmountInput = currencyInput1

            val editText11 = footerBinding.edtPowerKwh
            val currencyInput2 = FormField(requireContext(), editText11).apply {
                setHint(formatResourceStrings(R.string.notification_preferences_hint_4, R.string.notification_preferences_hint_4_default))
                editText.id = R.id.power_kwh_input
                setInputMode(3, 1)
                setMaxLength(5)
                addWatcher(
                    LeadingZeroTextWatcher(
                        this@NotificationPreferencesFragment,
                        2
                    )
                )
                val powerKwh: String? = preferenceData?.thresholds
                    ?.find { it.title == "USAGE_PRGM-DAILY_KWH" }
                    ?.subtitle
                val powerKwhSanitized = sanitize(powerKwh).let { v ->
                    if (parseDoubleOrDefault(v, 0.0) == 0.0) null else v
                }
                setDisplayedText(powerKwhSanitized ?: "")
            }
            this.powerKwhInput = currencyInput2

            val editText12 = footerBinding.edtWaterHCF
            val currencyInput3 = FormField(requireContext(), editText12).apply {
                setHint(formatResourceStrings(R.string.notification_preferences_hint_3, R.string.notification_preferences_hint_3_default))
                editText.id = R.id.water_hcf_input
                setInputMode(3, 1)
                setMaxLength(5)
                addWatcher(
                    LeadingZeroTextWatcher(
                        this@NotificationPreferencesFragment,
                        3
                    )
                )
                val waterHcf: String? = preferenceData?.thresholds
                    ?.find { it.title == "USAGE_PRGM-DAILY_HCF" }
                    ?.subtitle
                val waterHcfSanitized = sanitize(waterHcf).let { v ->
                    if (parseDoubleOrDefault(v, 0.0) == 0.0) null else v
                }
                setDisplayedText(waterHcfSanitized ?: "")
            }
            this.waterHcfInput = currencyInput3

            val editText13 = footerBinding.edtWaterGallon
            val currencyInput4 = FormField(requireContext(), editText13).apply {
                setHint(formatResourceStrings(R.string.notification_preferences_hint_2, R.string.notification_preferences_hint_2_default))
                editText.id = R.id.water_gallon_input
                setInputMode(3, 1)
                setMaxLength(5)
                addWatcher(
                    LeadingZeroTextWatcher(
                        this@NotificationPreferencesFragment,
                        4
                    )
                )
                val waterGallon: String? = preferenceData?.thresholds
                    ?.find { it.title == "USAGE_PRGM-DAILY_GAL" }
                    ?.subtitle
                val waterGallonSanitized = sanitize(waterGallon).let { v ->
                    if (parseDoubleOrDefault(v, 0.0) == 0.0) null else v
                }
                setDisplayedText(waterGallonSanitized ?: "")
            }
            this.waterGallonInput = currencyInput4

            val editText14 = footerBinding.edtGasCCF
            val currencyInput5 = FormField(requireContext(), editText14).apply {
                setHint(formatResourceStrings(R.string.notification_preferences_hint, R.string.notification_preferences_hint_default))
                editText.id = R.id.gas_ccf_input
                setInputMode(3, 1)
                setMaxLength(5)
                addWatcher(
                    LeadingZeroTextWatcher(
                        this@NotificationPreferencesFragment,
                        0
                    )
                )
                val gasCcf: String? = preferenceData?.thresholds
                    ?.find { it.title == "USAGE_PRGM-DAILY_CCF" }
                    ?.subtitle
                val gasCcfSanitized = sanitize(gasCcf).let { v ->
                    if (parseDoubleOrDefault(v, 0.0) == 0.0) null else v
                }
                setDisplayedText(gasCcfSanitized ?: "")
            }
            this.gasCcfInput = currencyInput5

            // One usage tab per meter type of the account
            alertTypeTabItems.clear()
            // Meter type 1 adds the power tab (type 2), 3 the water tab (type 3) and 2 the gas tab
            // (type 4). The tabs always come in the order power, water, gas, whatever order
            // meterTypes holds.
            if (meterTypes.contains(1)) {
                val powerLabel = formatResourceStrings(R.string.notification_preferences_power_label, R.string.notification_preferences_power_label_default)
                alertTypeTabItems.add(UsageAlertModule(2, powerLabel))
            }
            if (meterTypes.contains(3)) {
                val waterLabel = formatResourceStrings(R.string.notification_preferences_water_label, R.string.notification_preferences_water_label_default)
                alertTypeTabItems.add(UsageAlertModule(3, waterLabel))
            }
            if (meterTypes.contains(2)) {
                val gasLabel = formatResourceStrings(R.string.notification_preferences_gas_label, R.string.notification_preferences_gas_label_default)
                alertTypeTabItems.add(UsageAlertModule(4, gasLabel))
            }

            val alertTypeListener = alertTypeTabs
            val tabs = footerBinding.tabAlertType
            // The listener is detached before the tabs are cleared and rebuilt, so those changes
            // do not trigger it, and is then attached again. With no tabs, getTabAt(0) is null and
            // nothing is selected.
            tabs.removeOnTabSelectedListener(
                alertTypeListener.value
            )
            tabs.removeAllTabs()
            for (obj in alertTypeTabItems) {
                val g = tabs.newTab()
                g.text = obj.label
                g.contentDescription = obj.label
                g.tag = obj
                tabs.addTab(g)
            }
            setupTabLayout(tabs)
            tabs.addOnTabSelectedListener(
                alertTypeListener.value
            )
            val firstAlertTypeTab = tabs.getTabAt(0)
            firstAlertTypeTab?.select()

            // Runs after the fields are prefilled, so stored thresholds alone can enable save.
            updateSaveButtonState()
        }

        // These per-channel sections are hidden; contacts appear in the tab-driven recycler of
        // primaryControl.
        hide(binding.llEmailPreference)
        hide(binding.switchPushNotification)
        hide(binding.llTextPreference)
        hide(binding.llIvrTextPreference)
        hide(binding.llWhatsAppPreference)

        // Channel tabs for the channels allowed in this category
        channelTabItems.clear()
        val item = NotificationChannel2.EMAIL
        val q = formatResourceStrings(R.string.notification_preferences_email_field_hint, R.string.notification_preferences_email_field_hint_default)
        // Tabs are offered in the order email (type 4), text (1), IVR (2), WhatsApp (3), each only
        // if NotificationPolicy allows it for categoryId. Example: with only text and IVR allowed,
        // the tabs are text then IVR, and text is selected first.
        addChannelTab(
            item, 4, q, NotificationPolicy::isEmailNotificationAllowed
        )
        addChannelTab(item1 = NotificationChannel2.TEXT, 1, label = formatResourceStrings(R.string.notification_preferences_views_3, R.string.notification_preferences_views_3_default), allowed = NotificationPolicy::isTextNotificationAllowed
        )
        addChannelTab(item1 = NotificationChannel2.IVR, 2, label = formatResourceStrings(R.string.notification_preferences_views, R.string.notification_preferences_views_default), NotificationPolicy::isIvrNotificationAllowed
        )
        addChannelTab(
            item1 = NotificationChannel2.WHATSAPP, 3, formatResourceStrings(R.string.notification_preferences_add_channel_tab_whatsapp, R.string.notification_preferences_add_channel_tab_whatsapp_default), NotificationPolicy::isWhatsAppNotificationAllowed
        )

        val primaryControl1 = binding.primaryControl
        val channelTabLayout = primaryControl1.tabLayout
        val channelTabListener = channelTabs

        // Detached and re-attached around the rebuild, as with the usage tabs.
        channelTabLayout.removeOnTabSelectedListener(
            channelTabListener.value
        )
        channelTabLayout.removeAllTabs()
        for (next in channelTabItems) {
            val g = channelTabLayout.newTab()
            g.text = next.label
            g.contentDescription = next.label
            g.tag = next
            channelTabLayout.addTab(g)
        }
        setupTabLayout(channelTabLayout)
        channelTabLayout.addOnTabSelectedListener(
            channelTabListener.value
        )
        val firstChannelTab = channelTabLayout.getTabAt(0)
        firstChannelTab?.select()

        updateAddButtonVisibility(1, billAlertItems)

        // Set main title and subtitle
        val b4 = binding

        // Only QuietHours gets a title; every other category clears it.
        val str = if (categoryId == "QuietHours") StringResolver.resolve(R.string.notification_preferences_views_2, R.string.notification_preferences_views_2_default) else ""
        b4.titleText.text = str
        // Type 0 falls into the email-style branch of updateDescriptionText. The selected tab's
        // description replaces it at the end of this method.
        updateDescriptionText(0, categoryId)
        b4.subtitleText.text = ""
        if (isNotEmpty("")) show(b4.subtitleText) else hide(b4.subtitleText)
        val primaryButton = b4.headerBinding.btnSave
        primaryButton.text = formatResourceStrings(R.string.delegating_secondary_button, R.string.quiet_hrs_save_row_455_default)

        // Setup email list recyclerview
        val linearLayoutManager = LinearLayoutManager(context)
        val firstList = binding.firstList
        firstList.layoutManager = linearLayoutManager

        firstList.addItemDecoration(
            SpacingItemDecoration(
                UiHelper.getDimensionPixelSize(R.dimen.recycler_item_spacing),
                1
            )
        )
        // The number given to each of the four adapters matches the item kind of its list: 1
        // email, 2 text, 3 IVR, 4 WhatsApp. This is the same first argument the contact loop below
        // uses.
        emailPreferenceAdapter = IndexPayload(
            1, gasAlertItems
        )
        emailPreferenceAdapter.listener = this@NotificationPreferencesFragment
        firstList.addItemDecoration(
            SpacingItemDecoration(
                UiHelper.getDimensionPixelSize(R.dimen.recycler_item_spacing),
                1
            )
        )
        firstList.adapter = emailPreferenceAdapter

        // Setup sms list recycler
        val linearLayoutManager2 = LinearLayoutManager(context)
        val secondList = binding.secondList
        secondList.layoutManager = linearLayoutManager2
        secondList.addItemDecoration(
            SpacingItemDecoration(
                UiHelper.getDimensionPixelSize(R.dimen.recycler_item_spacing),
                1
            )
        )
        textPreferenceAdapter = IndexPayload(
            2, billAlertItems
        )
        secondList.addItemDecoration(
            SpacingItemDecoration(
                UiHelper.getDimensionPixelSize(R.dimen.recycler_item_spacing),
                1
            )
        )
        textPreferenceAdapter.listener = this@NotificationPreferencesFragment
        secondList.adapter = textPreferenceAdapter

        // Setup ivr alert recycler
        val linearLayoutManager4 = LinearLayoutManager(context)
        val listView = binding.listView
        listView.layoutManager = linearLayoutManager4
        listView.addItemDecoration(
            SpacingItemDecoration(
                UiHelper.getDimensionPixelSize(R.dimen.recycler_item_spacing),
                1
            )
        )
        ivrPreferenceAdapter = IndexPayload(
            3, powerAlertItems
        )
        listView.addItemDecoration(
            SpacingItemDecoration(
                UiHelper.getDimensionPixelSize(R.dimen.recycler_item_spacing),
                1
            )
        )
        ivrPreferenceAdapter.listener = this@NotificationPreferencesFragment
        listView.adapter = ivrPreferenceAdapter

        // Setup whatsapp alert recycler
        val linearLayoutManager3 = LinearLayoutManager(context)
        val thirdList = binding.thirdList
        thirdList.layoutManager = linearLayoutManager3
        thirdList.addItemDecoration(
            SpacingItemDecoration(
                UiHelper.getDimensionPixelSize(R.dimen.recycler_item_spacing),
                1
            )
        )
        whatsAppPreferenceAdapter = IndexPayload(
            4, waterAlertItems
        )
        thirdList.addItemDecoration(
            SpacingItemDecoration(
                UiHelper.getDimensionPixelSize(R.dimen.recycler_item_spacing),
                1
            )
        )
        whatsAppPreferenceAdapter.listener = this@NotificationPreferencesFragment
        thirdList.adapter = whatsAppPreferenceAdapter

        // Clear all channel lists before populating
        gasAlertItems.clear()
        // The adapters were bound above to these same instances, so after refilling they only need
        // the notifyDataSetChanged calls below.
        billAlertItems.clear()
        powerAlertItems.clear()
        waterAlertItems.clear()

        // Separate contacts by type into email/sms/ivr/whatsapp lists
        val list4 = ArrayList<ContactPreferences>(0)
        val list5 = ArrayList<ContactPreferences>(0)
        val list6 = ArrayList<ContactPreferences>(0)
        val list7 = ArrayList<ContactPreferences>(0)
        val contacts = this.currentCategoryPreferences?.contacts
        if (contacts != null) {
            // Each contact lands in exactly one list, chosen by its first non-empty field in the
            // order email, sms, ivr, whatsapp. A contact with both an email and an sms value
            // counts only as email, and one with none of them is dropped.
            for (contactPreferences2 in contacts) {
                if (isNotEmpty(contactPreferences2.email)) {
                    list4.add(contactPreferences2)
                } else if (isNotEmpty(contactPreferences2.sms)) {
                    list5.add(contactPreferences2)
                } else if (isNotEmpty(contactPreferences2.ivr)) {
                    list6.add(contactPreferences2)
                } else if (isNotEmpty(contactPreferences2.whatsapp)) {
                    list7.add(contactPreferences2)
                }
            }
        }

        this.emailChecked = false
        this.textChecked = false
        this.ivrChecked = false
        this.whatsAppChecked = false

        // Populate each channel list — only channels permitted for this category
        val channels = channelTypes
        // A channel not allowed for this category gets no items. Its stored contacts are then not
        // shown, and savePreferences does not send them back.
        if (NotificationPolicy.isChannelAllowed(
                channels,
                NotificationChannel2.EMAIL,
                categoryId,
                NotificationPolicy::isEmailNotificationAllowed
            )) {
            for (contact in list4) {
                // For email, a nonzero emailStatus marks the item on, and the same test fills both
                // boolean arguments; the raw status is kept as well.
                emailChecked = emailChecked || contact.emailStatus != 0
                val emailLabel = formatResourceStrings(R.string.guest_user_hint_3, R.string.guest_user_hint_3_default)
                val emailValue = sanitize(contact.email)
                val isEmailOn = contact.emailStatus != 0
                val emailDisplay = sanitize(contact.email)
                val showEmailToggle = contact.emailStatus != 0
                gasAlertItems.add(
                    VerificationInputItem(
                        1,
                        emailLabel,
                        emailValue,
                        isEmailOn,
                        contact.emailStatus,
                        emailDisplay,
                        showEmailToggle
                    )
                )
            }
        }
        if (NotificationPolicy.isChannelAllowed(
                channels,
                NotificationChannel2.TEXT,
                categoryId,
                NotificationPolicy::isTextNotificationAllowed
            )) {
            for (contactPreferences4 in list5) {
                // Once one text contact is on, textChecked stays true for the rest of the loop;
                // IVR below follows the same rule.
                val isTextChecked = if (this.textChecked) true else contactPreferences4.smsStatus != 0
                this.textChecked = isTextChecked
                val label = formatResourceStrings(R.string.notification_preferences_ivr_label, R.string.notification_preferences_ivr_label_default_2)
                val textIcon = sanitize(contactPreferences4.sms)
                val textToggle = contactPreferences4.smsStatus != 0
                val textDisplay = sanitize(contactPreferences4.sms)
                val textSwitch = contactPreferences4.smsStatus != 0
                billAlertItems.add(
                    VerificationInputItem(
                        2,
                        label,
                        textIcon,
                        textToggle,
                        contactPreferences4.smsStatus,
                        textDisplay,
                        textSwitch
                    )
                )
            }
        }
        if (NotificationPolicy.isChannelAllowed(
                channels,
                NotificationChannel2.IVR,
                categoryId,
                NotificationPolicy::isIvrNotificationAllowed
            )) {
            for (contactPreferences5 in list6) {
                val isIvrChecked = if (this.ivrChecked) true else contactPreferences5.ivrStatus != 0
                this.ivrChecked = isIvrChecked
                val ivrLabel = formatResourceStrings(R.string.notification_preferences_ivr_label, R.string.notification_preferences_ivr_label_default_2)
                val ivrValue = sanitize(contactPreferences5.ivr)
                val ivrToggle = contactPreferences5.ivrStatus != 0
                val ivrDisplay = sanitize(contactPreferences5.ivr)
                val ivrSwitch = contactPreferences5.ivrStatus != 0
                powerAlertItems.add(
                    VerificationInputItem(
                        3,
                        ivrLabel,
                        ivrValue,
                        ivrToggle,
                        contactPreferences5.ivrStatus,
                        ivrDisplay,
                        ivrSwitch
                    )
                )
            }
        }
        if (NotificationPolicy.isChannelAllowed(
                channels,
                NotificationChannel2.WHATSAPP,
                categoryId,
                NotificationPolicy::isWhatsAppNotificationAllowed
            )) {
            for (contactPreferences6 in list7) {
                // The WhatsApp tests differ: the checked flag and the fourth argument need a
                // status of exactly 1, while the last argument needs any nonzero status. A status
                // of 2 therefore gives false for the first two and true for the last.
                val isWhatsAppChecked = if (this.whatsAppChecked) true else contactPreferences6.whatsappStatus == 1
                this.whatsAppChecked = isWhatsAppChecked
                val whatsAppLabel = formatResourceStrings(R.string.notification_preferences_ivr_label, R.string.notification_preferences_ivr_label_default_2)
                val whatsAppValue = sanitize(contactPreferences6.whatsapp)
                val whatsAppToggle = contactPreferences6.whatsappStatus == 1
                val whatsAppDisplay = sanitize(contactPreferences6.whatsapp)
                val whatsAppSwitch = contactPreferences6.whatsappStatus != 0
                waterAlertItems.add(
                    VerificationInputItem(
                        4,
                        whatsAppLabel,
                        whatsAppValue,
                        whatsAppToggle,
                        contactPreferences6.whatsappStatus,
                        whatsAppDisplay,
                        whatsAppSwitch
                    )
                )
            }
        }
        // All four are notified wholesale because their lists were cleared and refilled.
        emailPreferenceAdapter.notifyDataSetChanged()
        textPreferenceAdapter.notifyDataSetChanged()
        ivrPreferenceAdapter.notifyDataSetChanged()
        whatsAppPreferenceAdapter.notifyDataSetChanged()

        // Show the list of the currently selected channel tab
        val primaryControl2 = binding.primaryControl
        val tabLayout2 = primaryControl2.tabLayout
        // Re-runs the selection for whichever tab is selected, so the shared recycler, the add
        // button and the description reflect the refilled lists. A tab without a ChannelTabItem
        // tag is ignored.
        val selectedTab = tabLayout2.getTabAt(tabLayout2.selectedTabPosition)
        if (selectedTab != null) {
            val tag = selectedTab.tag
            if (tag != null && tag is ChannelTabItem) {
                onChannelTabSelected(tag)
            }
        }
    }

    /**
     * Builds the request from the shared lists, combining contacts by row: row i takes the i-th
     * email, text, IVR and WhatsApp item where each exists. Example: two emails and one text give
     * two rows, the first with email and text and the second with email only. flag chooses whether
     * text and IVR numbers come from the current value with the phone mask or from the previous
     * data.
     */
    fun savePreferences(flag: Boolean) {

        // Start from a copy of the existing preferences or a default one
        val pref: NotificationPref =
            preferenceData?.copy() ?: NotificationPolicy.createDefaultPref()
        // The !! throws when the preference has no options list. The single rebuilt option is
        // added near the end.
        pref.preferenceOptions!!.clear()

        val option = PreferenceOption()
        option.type = categoryId
        // The size names do not follow their lists: selectedContactDetails counts IVR items and
        // billSize counts WhatsApp items, and maxSize is the largest of the four.
        val emailSize = gasAlertItems.size
        val smsSize = billAlertItems.size
        val selectedContactDetails = powerAlertItems.size
        val billSize = waterAlertItems.size
        val maxSize = maxOf(selectedContactDetails, emailSize, smsSize, billSize)
        for (i1 in 0 until maxSize) {
            val c = ContactPreferences()
            if (i1 < emailSize) {
                // In every channel a status is 1 when the item's required flag is set and 0
                // otherwise.
                c.emailStatus = if (gasAlertItems[i1].required) 1 else 0
                c.email = sanitize(gasAlertItems[i1].currentValue)
            }
            if (i1 < smsSize) {
                // With flag false, a row keeps its previous text number and status only when
                // previousData is non-empty; otherwise the ContactPreferences defaults stay. IVR
                // below follows the same rule.
                if (flag) {
                    c.smsStatus = if (billAlertItems[i1].required) 1 else 0
                    c.sms = FormDataUtils.formatMaskedText(
                        billAlertItems[i1].currentValue,
                        "(###) ###-####"
                    )
                } else if (isNotEmpty(billAlertItems[i1].previousData)) {
                    c.sms = billAlertItems[i1].previousData
                    c.smsStatus = if (billAlertItems[i1].required) 1 else 0
                }
            }
            if (i1 < selectedContactDetails) {
                if (flag) {
                    c.ivrStatus = if (powerAlertItems[i1].required) 1 else 0
                    c.ivr = FormDataUtils.formatMaskedText(
                        powerAlertItems[i1].currentValue,
                        "(###) ###-####"
                    )
                } else if (isNotEmpty(powerAlertItems[i1].previousData)) {
                    c.ivr = powerAlertItems[i1].previousData
                    c.ivrStatus = if (powerAlertItems[i1].required) 1 else 0
                }
            }
            // WhatsApp numbers are always masked from the current value, whatever flag is.
            if (i1 < billSize) {
                c.whatsappStatus = if (waterAlertItems[i1].required) 1 else 0
                c.whatsapp = FormDataUtils.formatMaskedText(
                    waterAlertItems[i1].currentValue,
                    "(###) ###-####"
                )
            }
            // contacts?.add adds nothing when the new option's contact list is null.
            option.contacts?.add(c)
        }
        if ((categoryId == "HighUsage")) {
            // The titles below match those that populateViews looks up, so a saved threshold
            // prefills the same field on the next load. Each value passes through
            // parseIntOrDefault, with 0 as its first argument, before toString.
            val amount1 = sanitize(this.billAmountInput?.getUnmaskedText())
            val kwh1 = sanitize(this.powerKwhInput?.getUnmaskedText())
            val input3 = sanitize(this.waterHcfInput?.getUnmaskedText())
            val input4 = sanitize(this.waterGallonInput?.getUnmaskedText())
            val input5 = sanitize(this.gasCcfInput?.getUnmaskedText())
            validateAmount(amount1)

            // Build threshold list from captured input strings
            val thresholdList = ArrayList<ParcelablePayload>()
            val thresholdAmount = ParcelablePayload()
            thresholdAmount.title = "USAGE_PRGM-DAILY_Amount"
            thresholdAmount.subtitle = (parseIntOrDefault(0, amount1)).toString()
            thresholdList.add(thresholdAmount)

            val thresholdKWH = ParcelablePayload()
            thresholdKWH.title = "USAGE_PRGM-DAILY_KWH"
            thresholdKWH.subtitle = (parseIntOrDefault(0, kwh1)).toString()
            thresholdList.add(thresholdKWH)

            val thresholdHCF = ParcelablePayload()
            thresholdHCF.title = "USAGE_PRGM-DAILY_HCF"
            thresholdHCF.subtitle = (parseIntOrDefault(0, input3)).toString()
            thresholdList.add(thresholdHCF)

            val thresholdGallon = ParcelablePayload()
            thresholdGallon.title = "USAGE_PRGM-DAILY_GAL"
            thresholdGallon.subtitle = (parseIntOrDefault(0, input4)).toString()
            thresholdList.add(thresholdGallon)

            val thresholdCCF = ParcelablePayload()
            thresholdCCF.title = "USAGE_PRGM-DAILY_CCF"
            thresholdCCF.subtitle = (parseIntOrDefault(0, input5)).toString()
            thresholdList.add(thresholdCCF)

            // Thresholds are replaced only for HighUsage. Other categories send whatever
            // thresholds the starting preference held.
            pref.thresholds!!.clear()
            pref.thresholds!!.addAll(thresholdList)
        }
        pref.preferenceOptions!!.add(option)
        pref.timestamp = isoTimestampNow()
        val loginData = SessionManager.getLoginData()
        // Without login data the update is attributed to Android.
        pref.updatedBy = loginData?.email ?: "Android"
        pref.isAgentFlag = false
        hideKeyboard()
        val api = viewModel.provideApiService()
        val requestBody: MutableMap<String, Any?> = HashMap()

        // customerNumber is sent only when non-empty. When logged in, the uuid is the logged-in
        // user's id turned into text; otherwise it comes from the stored preference.
        if (isNotEmpty(pref.customerNumber)) {
            requestBody["customerNumber"] = pref.customerNumber!!
        }
        val uuid: String? = if (SessionManager.isLoggedIn()) {
            SessionManager.getLoginData()?.userId.toString()
        } else {
            pref.uuid
        }
        requestBody["uuid"] = uuid
        requestBody["UtilityAccountNumber"] = (pref.utilityAccountNumber)
        requestBody["isAgent"] = false
        requestBody["timestamp"] = (pref.timestamp)
        requestBody["updatedby"] = (pref.updatedBy)
        // Each threshold becomes an object, with ThresholdType taken from its title and
        // ThresholdValue from its subtitle.
        val thresholdArray = JSONArray()
        for (next in pref.thresholds!!) {
            val jSONObject2 = JSONObject()
            jSONObject2.put("ThresholdType", next.title)
            jSONObject2.put("ThresholdValue", next.subtitle)
            thresholdArray.put(jSONObject2)
        }
        requestBody["threshold"] = (thresholdArray)
        val prefArray = JSONArray()
        // One object per option, each with its notification type and one contact object per row.
        for (preferenceOption in pref.preferenceOptions!!) {
            val jsonObject3 = JSONObject()
            jsonObject3.put("notificationtype", preferenceOption.type)
            val contactArray = JSONArray()
            for (contact in preferenceOption.contacts!!) {
                val contactObj = JSONObject()
                // Email, sms and ivr keys are written when the value is non-empty or isEmptyValue
                // accepts it; for ivr such a value is sent as an empty string. WhatsApp keys
                // appear only for a non-empty number, so a row without WhatsApp carries no
                // WhatsApp keys.
                if (isNotEmpty(contact.email) || isEmptyValue(contact.email)) {
                    contactObj.put("email", contact.email)
                    contactObj.put("emailstatus", contact.emailStatus)
                }
                if (isNotEmpty(contact.sms) || isEmptyValue(contact.sms)) {
                    contactObj.put("sms", contact.sms)
                    contactObj.put("smsstatus", contact.smsStatus)
                }
                if (isNotEmpty(contact.ivr) || isEmptyValue(contact.ivr)) {
                    val ivrValue = if (isEmptyValue(contact.ivr)) "" else contact.ivr
                    contactObj.put("ivr", ivrValue)
                    contactObj.put("ivrstatus", contact.ivrStatus)
                }
                if (isNotEmpty(contact.whatsapp)) {
                    contactObj.put("whatsapp", contact.whatsapp)
                    contactObj.put("whatsappstatus", contact.whatsappStatus)
                }
                contactArray.put(contactObj)
            }
            jsonObject3.put("prefrences", contactArray)
            prefArray.put(jsonObject3)
        }
        requestBody["notificationpreference"] = prefArray
        // SettingsClient supplies the customer JSON under SubstitutionVariables.
        requestBody["SubstitutionVariables"] = SettingsClient.createCustomerInfoJson()

        val headers = HashMap<String, String>()
        headers["X-InputCheckSum"] = headers["X-Signature"].toString()
        val token = ""
        if (isNotEmpty(token)) {
            headers["Authorization"] = token
        } else {
            headers["PT"] = "1"
        }

        api.requestApiCall(
            PreferenceEndpoints.updatePreference,
            "UPDATE_PREFERENCE",
            requestBody,
            null,
            null,
            true,
            headers
        )
    }

    /**
     * Sets the toolbar title by category. Service and ServiceOrder share one string,
     * ProgramAndRecommendations uses its second variant, and any other category gets an empty
     * title.
     */
    override fun getBottomSheetConfig(): ToolbarConfig {
        val title = when (categoryId) {
            "OutageAndGasLeaks" -> StringResolver.resolve(R.string.notification_preferences_outage_and_gas_leaks, R.string.notification_preferences_outage_and_gas_leaks_default)
            "LeakAlert" -> StringResolver.resolve(R.string.notification_preferences_leak_alert, R.string.notification_preferences_leak_alert_default)
            "ProgramAndRecommendations" -> StringResolver.resolve(R.string.notification_preferences_program_and_recommendations_2, R.string.notification_preferences_program_and_recommendations_2_defau)
            "Service", "ServiceOrder" -> StringResolver.resolve(R.string.notification_preferences_service, R.string.notification_preferences_service_default)
            "BillingAndPayments" -> StringResolver.resolve(R.string.notification_preferences_billing_and_payments, R.string.notification_preferences_billing_and_payments_default)
            "DemAndAndres" -> StringResolver.resolve(R.string.notification_preferences_dem_and_andres, R.string.notification_preferences_dem_and_andres_default)
            "HighUsage" -> StringResolver.resolve(R.string.notification_preferences_high_usage, R.string.notification_preferences_high_usage_default)
            "ContactUs" -> StringResolver.resolve(R.string.notification_preferences_contact_us, R.string.notification_preferences_contact_us_default)
            "Budget" -> StringResolver.resolve(R.string.notification_preferences_budget, R.string.notification_preferences_budget_default)
            else -> ""
        }
        val toolbarConfig = createToolbarDialog(title)
        ToolbarConfig.setLeftItem(toolbarConfig)
        return toolbarConfig
    }

    /**
     * Adds a tab only when the channel is allowed; i1 becomes the tab type that
     * onChannelTabSelected switches on.
     */
    private fun addChannelTab(
        item1: NotificationChannel2,
        i1: Int,
        label: String,
        allowed: (String) -> Boolean
    ) {
        if (NotificationPolicy.isChannelAllowed(channelTypes, item1, categoryId, allowed)) {
            channelTabItems.add(ChannelTabItem(i1, label))
        }
    }

    /**
     * Appends a new contact, marked on, to the given tab type's list and notifies
     * preferenceAlertTypeAdapter at the last position, so that channel's tab must be the one on
     * screen. Example: adding to an empty text list inserts row 0 and hides the add button. The
     * value is only sanitized here; savePreferences applies the phone mask when flag is true.
     */
    fun addAlertItem(notificationChannelId: Int, value: String?) {
        if (notificationChannelId == 1) {
            // Text
            billAlertItems.add(
                VerificationInputItem(
                    2,
                    formatResourceStrings(R.string.notification_preferences_ivr_label, R.string.notification_preferences_ivr_label_default_2),
                    sanitize(value),
                    true
                )
            )
            preferenceAlertTypeAdapter.notifyItemInserted(billAlertItems.size - 1)
            updateAddButtonVisibility(1, billAlertItems)
        } else if (notificationChannelId == 2) {
            // IVR
            powerAlertItems.add(
                VerificationInputItem(
                    3,
                    formatResourceStrings(R.string.notification_preferences_ivr_label, R.string.notification_preferences_ivr_label_default_2),
                    sanitize(value),
                    true
                )
            )
            preferenceAlertTypeAdapter.notifyItemInserted(powerAlertItems.size - 1)
            updateAddButtonVisibility(2, powerAlertItems)

        } else if (notificationChannelId == 3) {
            // WhatsApp
            waterAlertItems.add(
                VerificationInputItem(
                    4,
                    formatResourceStrings(R.string.notification_preferences_ivr_label, R.string.notification_preferences_ivr_label_default_2),
                    sanitize(value),
                    true
                )
            )
            preferenceAlertTypeAdapter.notifyItemInserted(waterAlertItems.size - 1)
            updateAddButtonVisibility(3, waterAlertItems)

        } else if (notificationChannelId == 4) {
            // Email
            gasAlertItems.add(
                VerificationInputItem(
                    1,
                    formatResourceStrings(R.string.guest_user_hint_3, R.string.guest_user_hint_3_default),
                    sanitize(value),
                    true
                )
            )
            preferenceAlertTypeAdapter.notifyItemInserted(gasAlertItems.size - 1)
            updateAddButtonVisibility(4, gasAlertItems)

        }
    }

    companion object {
        /** An event of this screen (trackScreenEvent) as its listeners send it. */
        @JvmStatic
        fun trackEvent(m: NotificationPreferencesFragment, subComponent: String, interactionData: String) =
            m.trackScreenEvent(subComponent, interactionData)

        /**
         * Sets the footer header for the selected usage tab and shows its input: type 2 shows the
         * power kWh field, 3 the water threshold layout and 4 the gas CCF field, each hiding the
         * other two. Example: the gas tab shows only the gas CCF field among these.
         */
        @JvmStatic
        fun updateAlertTypeVisibility(m: NotificationPreferencesFragment, r: UsageAlertModule) {
            val footerBinding = m.binding.footerBinding
            val alertName = when (r.type) {
                1 -> {
                    m.formatResourceStrings(R.string.notification_preferences_alert_type_visibility_3, R.string.notification_preferences_alert_type_visibility_3_default)
                }

                2 -> {
                    m.formatResourceStrings(R.string.notification_preferences_alert_type_visibility_2, R.string.notification_preferences_alert_type_visibility_2_default)
                }

                3 -> {
                    m.formatResourceStrings(R.string.notification_preferences_alert_type_visibility_4, R.string.notification_preferences_alert_type_visibility_4_default)
                }

                4 -> {
                    m.formatResourceStrings(R.string.notification_preferences_alert_type_visibility, R.string.notification_preferences_alert_type_visibility_default)
                }

                else -> {
                    ""
                }
            }
            footerBinding.tvHeader.text = alertName

            if (r.type == 1) {
                hide(footerBinding.edtBillAmount)
            } else {
                hide(footerBinding.edtBillAmount)
            }
            if (r.type == 2) {
                show(footerBinding.edtPowerKwh)
            } else {
                hide(footerBinding.edtPowerKwh)
            }
            if (r.type == 3) {
                show(footerBinding.llWaterThreshold)
            } else {
                hide(footerBinding.llWaterThreshold)
            }
            if (r.type == 4) {
                show(footerBinding.edtGasCCF)
            } else {
                hide(footerBinding.edtGasCCF)
            }
        }
    }
}
