/*
 * Collects the property and contact details for one step of an outage report. It builds masked,
 * validated form fields over the view binding and prefills them from the signed-in session and the
 * selected account. The user can pick another account from a bottom sheet, and that sheet's
 * callbacks (getAccountList, getSelectedAccount, onAccountSelected, onViewReady, onDismissed) come
 * back to this fragment. The contact button checks name and phone, writes the fields into the
 * OutageReportDraft found in onAttach, and asks the stepper to move on. The field references are
 * set only in onViewCreated, so callbacks that run before it find them null and do nothing.
 */
package app.outage

import app.util5.SelectedAccountHolder
import accountselector.AccountDropdownBottomSheet
import accountselector.AccountDropdownCallback
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.account2.CustomerAccount
import app.util5.SelectedAccountHolder as CustomerAccountRepository
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.font.FormField
import app.payment.viewmodel.PaymentViewModel
import app.service.viewmodel.ServiceViewModel
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import callbacks.ModalController
import callbacks.PaymentCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import outage.viewmodel.OutageViewModel
import validation2.RequiredFieldRule
import app.outage2.OutageReportDraft
import app.util4.StringResolver

class PropertyFormFragment : BaseFragment(), PaymentCallbacks, AccountDropdownCallback {
    /**
     * Non-null only from onCreateView to onDestroyView; the !! reads in onViewCreated and in the
     * button handlers depend on that window.
     */
    private var binding: PropertyFormBinding? = null
    /**
     * The draft that saveDraft writes into. It is set in onAttach only when stepperData is an
     * OutageReportDraft; otherwise it stays null and nothing is saved.
     */
    var listener: OutageReportDraft? = null
    /**
     * The account that saveDraft writes out and that getSelectedAccount reports to the bottom
     * sheet as the current choice.
     */
    var selectedProperty: CustomerAccount? = null
    /**
     * Shows the service account number, and tapping it opens the account bottom sheet; its end
     * icon is switched by onViewReady and onDismissed.
     */
    private var addressField: FormField? = null
    /**
     * Shows the chosen account's toString text and is disabled, so it can only be changed by
     * picking an account.
     */
    private var selectedAddressField: FormField? = null
    var nameField: FormField? = null
    var phoneField: FormField? = null
    var emailField: FormField? = null
    var descriptionField: FormField? = null

    private val paymentViewModel: PaymentViewModel by viewModels()

    private val serviceViewModel: ServiceViewModel by viewModels()

    private val outageViewModel: OutageViewModel by viewModels()
    /**
     * Loaded on the first read only, blocking the calling thread until the IO dispatcher returns
     * the accounts; later reads get the same list.
     */
    private val properties: Lazy<List<CustomerAccount>> = lazy { runBlocking(Dispatchers.IO) { CustomerAccountRepository.getAccounts() } }

    override fun onViewReady() {
        if (addressField != null) {
            // Uses a different end-icon string from the one onViewCreated and onDismissed set, so
            // the icon shows whether the sheet is open.
            addressField!!.setEndIcon(getString(2131956301))
        }
    }

    override fun onAccountSelected(account: CustomerAccount) {
        // Stores the account first so a later saveDraft uses it. Name and phone end with the login
        // data's values, or empty text when there is no login data, because those writes come
        // last.
        selectedProperty = account
        addressField?.setText(account.getServiceAccountNumber())
        phoneField?.setText(account.primaryPhoneNumber)
        nameField?.setText(AppUtils.nullToEmpty(SessionManager.getLoginData()?.fullName))
        phoneField?.setText(AppUtils.nullToEmpty(SessionManager.getLoginData()?.phoneNumber))
        nameField?.setText(AppUtils.nullToEmpty(SessionManager.getLoginData()?.fullName))
        selectedAddressField?.setText(account.toString())
    }

    override fun getAccountList(): List<CustomerAccount> {
        // The first call blocks while the accounts load.
        return properties.value
    }

    override fun getTitle(): String {
        return getLabel(2131954749, 2131954750)
    }

    override fun onDismissed() {
        if (addressField != null) {
            // Puts back the end icon that onViewCreated set, undoing onViewReady.
            addressField!!.setEndIcon(getString(2131956300))
        }
    }

    override fun onRefresh() {
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        return null
    }

    override fun getSelectedAccount(): CustomerAccount? {
        return selectedProperty
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The draft comes from stepperData, not from the context passed in.
        val parent: Any? = stepperData
        if (parent is OutageReportDraft) {
            listener = parent
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without attaching it, and the binding is kept for onViewCreated
        // and the click handlers.
        val view: View = inflater.inflate(2131558871, container, false)
        val viewBinding: PropertyFormBinding = PropertyFormBinding.bind(view)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // binding is also cleared in onDestroyView, so it does not outlive the view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each field is built and stored here, before the prefill steps below that write into
        // them.
        val viewBinding: PropertyFormBinding = binding!!
        val addressInput = FormField(requireActivity(), viewBinding.eltPropertyAddress)
        addressInput.setHint(getLabel(2131954719, 2131954722))
        addressInput.editText.setId(2131362660)
        addressInput.setEndIcon(getString(2131956300))
        addressField = addressInput
        val selectedAddressInput = FormField(requireActivity(), viewBinding.eltSelectedPropertyAddress)
        selectedAddressInput.setHint(getLabel(2131954723, 2131954724))
        selectedAddressInput.setInputMode(1, 1)
        selectedAddressInput.editText.setId(2131362666)
        selectedAddressInput.setEnabledState(false)
        selectedAddressField = selectedAddressInput
        val nameInput = FormField(requireActivity(), viewBinding.eltYourName)
        val nameEditText = nameInput.editText
        nameInput.setHint(getLabel(2131954892, 2131954893))
        nameEditText.setId(2131362680)
        nameInput.setInputMode(1, 1)
        nameInput.setEnabledState(false)
        // The name must not be empty, but the field is disabled unless the session has no full
        // name.
        nameInput.setValidators(listOf(RequiredFieldRule(getLabel(2131954877, 2131954878), true)))
        nameField = nameInput
        if (nameEditText != null) {
            // This replaces the whole input type with the text class and the cap-words flag.
            nameEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        }
        val phoneInput = FormField(requireActivity(), viewBinding.eltPhone)
        phoneInput.setHint(getLabel(2131954821, 2131954822))
        phoneInput.editText.setId(2131362656)
        phoneInput.setInputMode(6, 5)
        // The ten-character limit matches the ten # slots of the mask below.
        phoneInput.setMaxLength(10)
        phoneInput.setMask("(###) ###-####")
        phoneInput.setValidators(FormDataUtils.buildDefaultPhoneValidators())
        phoneField = phoneInput
        val emailInput = FormField(requireActivity(), viewBinding.eltEmail)
        emailInput.setHint(getLabel(2131954744, 2131954745))
        emailInput.editText.setId(2131362638)
        emailInput.setInputMode(2, 5)
        emailInput.setValidators(FormDataUtils.buildEmailValidators("", "", true))
        // Disabled from the start; the login prefill below enables it only when the session has no
        // email.
        emailInput.setEnabledState(false)
        emailField = emailInput
        val descriptionInput = FormField(requireActivity(), viewBinding.eltDescription)
        val descriptionEditText = descriptionInput.editText
        descriptionInput.setHint(getLabel(2131954740, 2131954741))
        descriptionEditText.setId(2131362653)
        // The 150-character limit is matched by the counter shown under the field.
        descriptionInput.setMaxLength(150)
        descriptionInput.setInputMode(9, 6)
        descriptionField = descriptionInput
        if (descriptionEditText != null) {
            descriptionEditText.setMinLines(3)
        }
        descriptionField?.editText?.setMaxLines(5)
        descriptionField?.layout?.setCounterEnabled(true)
        descriptionField?.layout?.setCounterMaxLength(150)
        if (SessionManager.isLoggedIn()) {
            // When login data is present, the block below replaces this with its formatted phone
            // number.
            phoneField?.setDisplayedText(AppUtils.nullToEmpty(SessionManager.getPhoneNumber()))
        }
        binding!!.buttons.contactButton.setText(StringResolver.resolve(2131952329, 2131952330))
        binding!!.buttons.cancelButton.setText(StringResolver.resolve(2131952301, 2131952302))
        val user = SessionManager.getLoginData()
        // Each field is editable only when the session lacks that value. For example, an empty
        // email leaves the email field enabled for typing, and a known name locks the name field.
        if (user != null) {
            nameField?.setText(AppUtils.nullToEmpty(user.fullName))
            nameField?.setEnabledState(AppUtils.isEmpty(user.fullName))
            phoneField?.setText(AppUtils.formatPhone(user.phoneNumber))
            phoneField?.setEnabledState(AppUtils.isEmpty(user.phoneNumber))
            emailField?.setText(AppUtils.nullToEmpty(user.email))
            emailField?.setEnabledState(AppUtils.isEmpty(user.email))
        }
        if (SessionManager.isLoggedIn()) {
            runBlocking(Dispatchers.IO) { CustomerAccountRepository.getAccounts() }
            // The choice is stored in the shared SelectedAccountHolder, so it is made only when
            // none exists yet. For example, accounts [A, B default, C] give B, [A, C] with no
            // default gives C, and an empty list leaves it null, so the address fields stay blank.
            if (SelectedAccountHolder.selectedAccount == null) {
                val accounts: List<CustomerAccount> = runBlocking(Dispatchers.IO) { CustomerAccountRepository.getAccounts() }
                // Prefer the default account, otherwise fall back to the last one
                SelectedAccountHolder.selectedAccount = accounts.firstOrNull { it.defaultAccount } ?: accounts.lastOrNull()
            }
            val selected = SelectedAccountHolder.selectedAccount
            if (selected != null) {
                selectedProperty = selected
                selectedAddressField?.setText(selected.toString())
                addressField?.setText(selected.getServiceAccountNumber())
            }
        }
        // The tag lookup keeps a second sheet from opening while one is already added, for example
        // on a quick double tap.
        addressField?.setClickListener(View.OnClickListener {
            val fragmentManager = childFragmentManager
            val title = getLabel(2131953632, 2131953633)
            val bundle = Bundle()
            bundle.putInt("EXTRA_DROPDOWN_STYLE", 3)
            bundle.putString("EXTRA_PAGE_TITLE", title)
            val dialog = AccountDropdownBottomSheet()
            dialog.arguments = bundle
            val existing = fragmentManager.findFragmentByTag("AccountDropdownBottomSheetDialogFragment")
            if (existing?.isAdded != true) {
                dialog.show(fragmentManager, "AccountDropdownBottomSheetDialogFragment")
            }
        })
        val buttons = binding!!.buttons
        buttons.cancelButton.setOnClickListener {
            // Does nothing when there is no stepper.
            val modal = changePageCallback
            modal?.onBackClicked()
        }
        buttons.contactButton.setOnClickListener {
            // Both fields are checked, so each shows its error; the step moves on only when both pass.
            val nameValid = nameField!!.validate()
            if (phoneField!!.validate() && nameValid) {
                // The draft is filled before the stepper moves on.
                saveDraft()
                changePageCallback?.goToNextStep()
            }
        }
    }

    /** The report's stepper as the form's submit (DelegatingHandler) closes the form through. */
    val modalController: FormStep?
        get() = changePageCallback?.let { FormStep(it) }

    /** Closing the form moves the report on to its next step. */
    class FormStep(private val host: ModalController) {
        /**
         * Nothing is closed here; the call goes straight to the host's goToNextStep.
         */
        fun dismissModal() = host.goToNextStep()
    }

    /** Writes the form into the report: the selected account and its service address, the reporter and the description. */
    private fun saveDraft() {
        // With no draft nothing is written, but the contact button still advances the step.
        val draft = listener ?: return
        val property = selectedProperty
        // With no selected account, the numbers and zip become empty strings and property becomes
        // null.
        draft.accountNumber = AppUtils.nullToEmpty(property?.serviceAccountNumber)
        draft.customerNumber = AppUtils.nullToEmpty(property?.customerNumber)
        draft.zipcode = AppUtils.nullToEmpty(property?.zipCode)
        draft.property = property?.let {
            // The abbreviation is preferred and the full name is used only when it is empty; for
            // example, stateAbbr "" with state "Ohio" gives "Ohio". Country works the same way.
            OutageReportDraft.Property(it.address1, it.address2, it.city, it.stateAbbr.ifEmpty { it.state }, it.zipCode, it.countryAbbr.ifEmpty { it.country })
        }
        // The unmasked text is stored, not the "(###) ###-####" form shown on screen.
        draft.name = AppUtils.nullToEmpty(nameField?.unmaskedText)
        draft.phone = AppUtils.nullToEmpty(phoneField?.unmaskedText)
        draft.email = AppUtils.nullToEmpty(emailField?.unmaskedText)
        draft.description = AppUtils.nullToEmpty(descriptionField?.unmaskedText)
    }
}
