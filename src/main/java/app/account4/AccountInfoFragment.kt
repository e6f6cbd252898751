/*
 * Shows one customer account's details as a list of rows and sends the user's edits for that
 * account to the view models. The account comes from the fragment arguments in onViewCreated.
 * buildDetailItems turns it, with billFormat and role permissions, into InputFieldModel rows, and
 * showItems wraps those rows and installs a fresh adapter on the list. Edits arrive through
 * handleAction and the update methods, which call AccountViewModel. observeViewModel then redraws
 * by calling buildDetailItems and showItems again. Views exist only between onCreateView and
 * onDestroyView, so showItems draws nothing while binding is null.
 */
package app.account4

import com.pelnelio.scm.R

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.CustomerAccount
import app.account5.AccountViewModel
import app.adapter.AdapterDelegates
import app.registration.ui.FieldAdapter
import app.base.BaseFragment
import app.base.ToolbarConfig
import androidx.lifecycle.Observer
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.UiHelper
import androidx.core.os.BundleCompat
import app.form.BillFormat
import app.form.InputFieldModel
import app.greenbutton.GreenButtonDelegate
import app.dashboard.ui.TaskDispatcher
import app.dispatch3.DispatchAdapter
import app.accountselection.ItemData
import module.items.AddressDetailDelegate
import app.model.NameFormState
import app.notificationpref.NotificationPreferenceViewModel
import app.payment.model.PaperlessOption
import app.payment.viewmodel.PaymentViewModel
import app.payment.viewmodel.TextToPayViewModel
import app.profile.viewmodel.MyProfileViewModel
import app.result.EventBus
import app.result.EventObserver
import app.result.SCMEvent
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.views.ViewFinder
import module.items.ModuleData
import ui.decoration.ThemedDividerDecoration
import com.pelnelio.scm.application.widget.SCMButton
import org.json.JSONObject
import java.util.ArrayList

class AccountInfoFragment : BaseFragment() {

    /**
     * The getter is renamed because this class also declares getBillingViewModel(), which would
     * otherwise have the same JVM signature as the property's generated getter.
     */
    @get:JvmName("billingViewModelLazy")
    val billingViewModel: AccountViewModel by viewModels()
    /**
     * Renamed for the same reason as billingViewModel, since getProfileViewModel() is declared
     * below.
     */
    @get:JvmName("profileViewModelLazy")
    private val profileViewModel: MyProfileViewModel by viewModels()
    /**
     * Scoped to this fragment by viewModels(). In this file it and the next two view models are
     * read only for their errorLiveData in observeViewModel.
     */
    val autopayViewModel: NotificationPreferenceViewModel by viewModels()
    private val contactViewModel: PaymentViewModel by viewModels()
    private val settingsViewModel: TextToPayViewModel by viewModels()
    /**
     * Assigned in onCreateView and set back to null in onDestroyView and onDestroy. Every reader
     * must allow for null outside that window.
     */
    var binding: AccountInfoBinding? = null
    /**
     * The account being shown, or null until onViewCreated finds one in the arguments. The mailing
     * address result listener and the paperless observer change its fields in place, so the next
     * buildDetailItems call shows the new values.
     */
    var serviceAddress: CustomerAccount? = null
    /**
     * Read by buildDetailItems and updateBillFormat. While it is null, no bill format row is built
     * and updateBillFormat sends nothing.
     */
    var billFormat: BillFormat? = null
    /**
     * The last nickname passed to updateNickName. handleAction("POST_NICK_NAME") sends it again.
     */
    var nickName: String = ""
    /**
     * The option sent by handleAction("UPDATE_PAPERLESS"). Its code is copied into serviceAddress
     * once paperlessUpdated reports success.
     */
    var enrollStatus: PaperlessOption = PaperlessOption.UN_ENROLLED
    var message: String = ""
    /**
     * Dismissed, allowing state loss, when deleteAccountResult emits.
     */
    private var accountDetails: DialogFragment? = null
    /**
     * Dismissed by updateNickName when the typed nickname matches the current one, so no request
     * is made.
     */
    var nickNameDialog: DialogFragment? = null
    private var selectedPosition: Int = 0
    var lastAction: String = ""
    var selectedValue: String? = null
    var inputField: InputFieldModel? = null

    /** The contact values of the phone or e-mail being edited. */
    var serviceInfo: NameFormState? = null

    /** The phone type picked in the phone dialog, and the number typed there. */
    var selectedIndex: Int = 0
    var serviceLabel: String = ""
    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires before the fragment is created. Any return
     * from the launched activity redraws the rows, whatever the result code.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            showItems(buildDetailItems())
        }

    /**
     * Subscribes eventListener2 to event 22. onDetach removes it again, so the subscription lasts
     * from attach to detach. The listener property is declared below, but it is already
     * initialized here because property initializers run during construction, before onAttach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.observe(
            22,
            this,
            eventListener2
        )
    }

    /**
     * Any event delivered on this channel rebuilds and redraws all rows. The event's content is
     * not read.
     */
    private val eventListener2 = object : EventObserver() {
        override fun onEvent(subjectData: SCMEvent) {
            showItems(
                buildDetailItems()
            )
        }
    }

    /**
     * Inflates the layout and requires both buttonDone and listView. If either is missing, it
     * throws instead of returning a view, so binding is non-null whenever a view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.fragment_account_info,
            container,
            false
        ) as CoordinatorLayout

        val buttonDone = rootView.findViewById<SCMButton?>(
            R.id.buttonDone
        )

        if (buttonDone != null) {
            val listView = rootView.findViewById<RecyclerView?>(
                R.id.listView
            )
            if (listView != null) {
                binding = AccountInfoBinding(
                    rootView,
                    buttonDone,
                    listView
                )
                return rootView
            }
        }

        // When both views are missing, buttonDone is the one named in the message, because it is
        // checked first.
        val missingId = if (buttonDone == null) R.id.buttonDone else R.id.listView
        val resourceName = rootView.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so a fragment kept on the back stack holds no reference to the
        // old views.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Removes the observer that onAttach added under the same event number, using the same
     * listener instance.
     */
    override fun onDetach() {
        super.onDetach()
        EventBus.removeObserver(22, eventListener2)
    }

    /**
     * Hands an analytics event to trackEvent with a newly generated session id for every call. It
     * changes no screen state.
     */
    fun openInfoPage(
        pageTitle: String,
        eventValue: Int,
        screenTitle: String
    ) {
        trackEvent(
            "Account",
            "Account Information",
            pageTitle,
            screenTitle,
            SessionManager.generateSessionId(),
            eventValue
        )
    }

    /**
     * The arguments are read before binding is used. If there are no arguments, serviceAddress
     * keeps whatever it held before. binding!! below relies on onCreateView having run first. The
     * list is configured before the first showItems call so the adapter lands on a ready
     * RecyclerView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (arguments != null) {
            val args = arguments
            val argumentAddress = if (args != null) {
                // On API 33 and above the typed Bundle lookup is delegated to BundleCompat; older
                // releases use the untyped getSerializable with a safe cast, which yields null
                // instead of throwing on a wrong type.
                if (Build.VERSION.SDK_INT >= 33) {
                    BundleCompat.getSerializable(args, "com.pelnelio.scm.SERVICE_ADDRESS", CustomerAccount::class.java)
                } else {
                    args.getSerializable("com.pelnelio.scm.SERVICE_ADDRESS") as? CustomerAccount
                }
            } else {
                null
            }
            // The arguments are read a second time, through requireArguments, only when the first
            // lookup found an account. Otherwise serviceAddress becomes null.
            serviceAddress = if (argumentAddress != null) {
                val requiredArgs = requireArguments()
                val address = if (Build.VERSION.SDK_INT >= 33) {
                    BundleCompat.getSerializable(requiredArgs, "com.pelnelio.scm.SERVICE_ADDRESS", CustomerAccount::class.java)
                } else {
                    requiredArgs.getSerializable("com.pelnelio.scm.SERVICE_ADDRESS") as? CustomerAccount
                }
                // This cast throws if BundleCompat returns something that is not a
                // CustomerAccount; the earlier null check only guards the pre-33 path, where as?
                // already filtered the type.
                address as CustomerAccount
            } else {
                null
            }
        }
        // The mailing address form hands back the address the server took; the account keeps it and its row shows it.
        parentFragmentManager.setFragmentResultListener(AddressFragment.MAILING_ADDRESS_RESULT, viewLifecycleOwner) { _, result ->
            result.getString(AddressFragment.MAILING_ADDRESS_RESULT)?.let { serviceAddress?.mailingAddress = it }
            showItems(buildDetailItems())
        }
        // The Done button makes the shown account the default service address, through the same
        // path as handleAction.
        binding!!.button.setOnClickListener { handleAction("PUT_DEFAULT_SERVICE_ADDRESS") }
        val listView = binding!!.listView
        // Tells RecyclerView that adapter changes do not change the list's own size, which lets it
        // skip relayouts when items change.
        listView.setHasFixedSize(true)
        listView.setLayoutManager(LinearLayoutManager(listView.getContext()))
        listView.setItemAnimator(DefaultItemAnimator())
        listView.addItemDecoration(ThemedDividerDecoration(listView.getContext()))
        // First draw. It uses whatever serviceAddress holds, so with no account the rows show
        // empty or fallback text.
        showItems(buildDetailItems())
    }

    /**
     * Builds a new list on every call and changes no field. The rows come in a fixed order:
     * nickname, customer name, co-applicant name, account number, mailing address, service meter,
     * account type, primary phone, secondary phone, e-mail, paperless status and bill format.
     * Optional rows are skipped when their text is blank or the role lacks the view permission. In
     * each row, the required argument is the checkRolePermission result for the account's role,
     * and a null role is passed as empty text.
     */
    fun buildDetailItems(): ArrayList<InputFieldModel> {
        val buildDetailItems: ArrayList<InputFieldModel> = ArrayList<InputFieldModel>()
        val serviceAddressDetails = serviceAddress
        // The nickname is shown upper-cased. updateNickName compares against the raw account
        // value, not this display text.
        val nickName = AppUtils.toDisplayString(serviceAddressDetails?.getAccountNickName())
        val nickNameLabel = formatResourceStrings(
            R.string.MYACCOUNT_LBL_NICKNAME,
            R.string.LBL_NICKNAME_N
        )

        buildDetailItems.add(
            InputFieldModel(
                11,
                nickNameLabel,
                nickName.uppercase(),
                required = FormDataUtils.checkRolePermission(
                    AppUtils.orEmpty(serviceAddress?.accountRole),
                    "Account.ServiceAccount.EditNickName"
                ),
                blankErrorMessage = formatResourceStrings(
                    R.string.MYACCOUNT_MSG_NICKNAME,
                    R.string.MYACCOUNT_ALERT_NICKNAME
                )
            )
        )
        if (AppUtils.hasText(serviceAddress?.getCustomerName())) {
            buildDetailItems.add(
                InputFieldModel(
                    12,
                    formatResourceStrings(
                        R.string.MYACCOUNT_LBL_CUSTOMER_NAME,
                        R.string.MYACCOUNT_LBL_CUSTOMER_TITLE
                    ),
                    "${serviceAddress?.getCustomerName()}"
                )
            )
        }
        if (AppUtils.hasText(serviceAddress?.getCoAppName())) {
            buildDetailItems.add(
                InputFieldModel(
                    12,
                    formatResourceStrings(
                        R.string.MYACCOUNT_LBL_CO_APPLICANT_NAME_MYINFO,
                        R.string.MYACCOUNT_LBL_CO_APPLICANT_NAME_N
                    ),
                    "${serviceAddress?.getCoAppName()}"
                )
            )
        }
        buildDetailItems.add(
            InputFieldModel(
                12,
                formatResourceStrings(
                    R.string.myacc_activate_update_expressselfservetxt,
                    R.string.myacc_activate_update_expressselfservetxt_n
                ),
                "${serviceAddress?.getServiceAccountNumber()}"
            )
        )
        if (
            FormDataUtils.checkRolePermission(
                AppUtils.orEmpty(serviceAddress?.accountRole),
                "Account.MailingAddress.View"
            )
        ) {
            // A blank or missing mailing address is replaced by "{}", because JSONObject throws
            // JSONException when given an empty string.
            val mailingAddressJson = serviceAddress?.getMailingAddress()
            // This local name hides the serviceAddress field until the block ends. That is why the
            // permission check below uses this.serviceAddress to reach the account.
            val serviceAddress = com.bumptech.glide.c_2.parseServiceAddress(
                JSONObject(if (AppUtils.hasText(mailingAddressJson)) mailingAddressJson!! else "{}")
            )

            val formatResourceStrings = formatResourceStrings(
                R.string.MYPROFILE_LBL_MAILINGADDRESS,
                R.string.LBL_YCUSTOMERMAILING_TAB
            )
            val serviceAddressStr = serviceAddress.toString()

            buildDetailItems.add(
                InputFieldModel(
                    13,
                    formatResourceStrings,
                    serviceAddressStr,
                    FormDataUtils.checkRolePermission(
                        AppUtils.orEmpty(this.serviceAddress?.accountRole),
                        "Account.ServiceAccount.EditMailingAddress"
                    )
                )
            )
        }
        // Outside the mailing address block, serviceAddress again names the field, so this row
        // uses the account's own toString().
        buildDetailItems.add(
            InputFieldModel(
                12,
                formatResourceStrings(
                    R.string.myacc_activate_update_servicemetertxt,
                    R.string.myacc_activate_update_servicemetertxt_n
                ),
                serviceAddress?.toString().orEmpty()
            )
        )
        buildDetailItems.add(
            InputFieldModel(
                12,
                formatResourceStrings(
                    R.string.LBL_ACCOUNT_TYPE_MYINFO,
                    R.string.LBL_ACCOUNT_TYPE_MYINFO_N
                ),
                AppUtils.orEmpty(serviceAddress?.accountRole)
            )
        )
        // The primary phone row is built only when a number is present. The number goes through
        // ViewFinder.applyMask with the pattern "(###) ###-####".
        if (AppUtils.hasText(AppUtils.orEmpty(serviceAddress?.getPrimaryPhoneNumber()))) {
            val inputFieldPhone = formatResourceStrings(
                R.string.BILL_LBL_PHONENUMBER,
                R.string.LBL_PHONE_NUMBER_MYINFO_MIL
            )
            val phoneNumberValue =
                serviceAddress?.getPrimaryPhoneNumber().orEmpty()
            val maskedPhone = ViewFinder.applyMask(phoneNumberValue, "(###) ###-####")
            val permissionPhonePrimary = FormDataUtils.checkRolePermission(
                AppUtils.orEmpty(serviceAddress?.accountRole),
                "Account.Profile.EditPrimaryPhone"
            )
            val primaryTypePhone = formatResourceStrings(
                R.string.REGISTER_MSG_SELECTPHONETYPE,
                R.string.REGISTER_MSG_ERRORPHONETYPE
            )
            val errorPrimaryPhoneRes = formatResourceStrings(
                R.string.REGISTER_MSG_ERRORPHONENUM,
                R.string.ERROR_PHONE_NOT_INSERTED
            )
            // The stored phone type is turned into an int by parseIntOrZero and passed as
            // maxLength.
            val selectedOptionPrimaryNum =
                FormDataUtils.parseIntOrZero(AppUtils.toText(serviceAddress?.primaryPhoneType))

            buildDetailItems.add(
                InputFieldModel(
                    18,
                    inputFieldPhone,
                    maskedPhone,
                    required = permissionPhonePrimary,
                    blankErrorMessage = primaryTypePhone,
                    invalidErrorMessage = errorPrimaryPhoneRes,
                    maxLength = selectedOptionPrimaryNum
                )
            )
        }
        // The secondary phone row follows the same steps as the primary one, with its own
        // permission key and messages.
        if (AppUtils.hasText(AppUtils.orEmpty(serviceAddress?.getSecondaryPhoneNumber()))) {
            val inputFieldPhone = formatResourceStrings(
                R.string.BILL_LBL_PHONENUMBER_TWO,
                R.string.LBL_PHONE_NUMBER_MYINFO_TWO_MIL
            )
            val phoneNumberValue =
                serviceAddress?.getSecondaryPhoneNumber().orEmpty()
            val maskedPhone = ViewFinder.applyMask(phoneNumberValue, "(###) ###-####")
            val permissionPhonePrimary = FormDataUtils.checkRolePermission(
                AppUtils.orEmpty(serviceAddress?.accountRole),
                "Account.Profile.EditSecondaryPhone"
            )
            val selectedOptionPrimaryNum =
                FormDataUtils.parseIntOrZero(AppUtils.toText(serviceAddress?.secondaryPhoneType))

            buildDetailItems.add(
                InputFieldModel(
                    19,
                    inputFieldPhone,
                    maskedPhone,
                    required = permissionPhonePrimary,
                    blankErrorMessage = formatResourceStrings(
                        R.string.REGISTER_MSG_SELECTALTPHONETYPE,
                        R.string.REGISTER_MSG_ERRORALTPHONETYPE
                    ),
                    invalidErrorMessage = formatResourceStrings(
                        R.string.REGISTER_MSG_ERROR_ALTPHONENUM,
                        R.string.ERROR_ALT_PHONE_NOT_INSERTED
                    ),
                    maxLength = selectedOptionPrimaryNum
                )
            )
        }
        // The e-mail row is built only when the address has text. Its blank and invalid messages
        // share the same primary string resource and differ only in the fallback resource.
        if (AppUtils.hasText(AppUtils.orEmpty(serviceAddress?.getEmailAddress()))) {
            buildDetailItems.add(
                InputFieldModel(
                    20,
                    formatResourceStrings(
                        R.string.BILL_LBL_EMAIL,
                        R.string.LBL_YCUSTOMEREMAIL_TAB
                    ),
                    serviceAddress?.getEmailAddress().orEmpty(),
                    required = FormDataUtils.checkRolePermission(
                        AppUtils.orEmpty(serviceAddress?.accountRole),
                        "Account.Profile.EditEmailAddress"
                    ),
                    blankErrorMessage = formatResourceStrings(
                        R.string.REGISTER_MSG_ENTER_MAIL_ALERT,
                        R.string.REGISTER_MSG_ENTER_MAIL_ALERT_default
                    ),
                    invalidErrorMessage = formatResourceStrings(
                        R.string.REGISTER_MSG_ENTER_MAIL_ALERT,
                        R.string.REGISTER_MSG_ENTER_MAIL_ALERT_default_2
                    )
                )
            )
        }
        // Paperless option 1, 2 and 0 each pick a label. Any other value, or a null account,
        // leaves emailBill empty. Even with the view permission, the row is added only when the
        // cached value "MyAccount.Settings.PaperlessBill" is present.
        if (FormDataUtils.checkRolePermission(
                AppUtils.orEmpty(serviceAddress?.accountRole),
                "Billing.Paperless.View"
            )
        ) {
            var emailBill = ""
            when (serviceAddress?.paperlessOption) {
                1 -> {
                    emailBill = formatResourceStrings(
                        R.string.MYACCOUNT_PAPERASS_CONTENTDESC_EMAILBILL,
                        R.string.MYACCOUNT_PAPERASS_CONTENTDESC_EMAILBILL_N
                    )
                }

                2 -> {
                    emailBill = formatResourceStrings(
                        R.string.LBL_SMS_ALERTS_MYINFO,
                        R.string.LBL_SMS_ALERTS_MYINFO_N
                    )
                }

                0 -> {
                    emailBill = formatResourceStrings(
                        R.string.LBL_UNENROLLED,
                        R.string.LBL_UNENROLLED_N
                    )
                }
            }
            if (FormDataUtils.containsCachedValue("MyAccount.Settings.PaperlessBill")) {
                buildDetailItems.add(
                    InputFieldModel(
                        14,
                        formatResourceStrings(
                            R.string.MYACCOUNT_OCTAVIUSNA_PAPERLESSBILLING,
                            R.string.LBL_PAPERLESSBILGIN
                        ),
                        emailBill,
                        required = FormDataUtils.checkRolePermission(
                            AppUtils.orEmpty(serviceAddress?.accountRole),
                            "Billing.Paperless.Edit"
                        )
                    )
                )
            }
        }
        // Bill format is only offered for eligible accounts in AZ
        if (billFormat?.enabled == true && serviceAddress?.getState() == "AZ") {
            // Besides the bill format and state checks above, the account itself must be enabled
            // before the row is built.
            if (serviceAddress?.enabled == true) {
                val inputFieldLbl = formatResourceStrings(
                    R.string.LBL_BILLFORMAT,
                    R.string.LBL_BILLFORMAT_N
                )
                // An opted-out bill format shows the e-mail bill label. Otherwise the row shows
                // the unenrolled label.
                val inputFieldVal = if (billFormat?.bfsOptedOut == true) {
                    formatResourceStrings(
                        R.string.MYACCOUNT_PAPERASS_CONTENTDESC_EMAILBILL,
                        R.string.MYACCOUNT_PAPERASS_CONTENTDESC_EMAILBILL_N
                    )
                } else {
                    formatResourceStrings(
                        R.string.LBL_UNENROLLED,
                        R.string.LBL_UNENROLLED_N
                    )
                }
                buildDetailItems.add(
                    InputFieldModel(
                        15,
                        inputFieldLbl,
                        inputFieldVal,
                        required = FormDataUtils.checkRolePermission(
                            AppUtils.orEmpty(serviceAddress?.accountRole),
                            "Account.AccountOverview.EditBillFormat"
                        ),
                        enabled = true
                    )
                )
            }
        }
        return buildDetailItems
    }

    fun getProfileViewModel(): MyProfileViewModel {
        return profileViewModel
    }

    fun getBillingViewModel(): AccountViewModel {
        return billingViewModel
    }

    /**
     * Returns false for a null account, because the safe call yields null and null == true is
     * false.
     */
    fun isAccountEditable(): Boolean {
        return serviceAddress?.isOwner() == true
    }

    /**
     * An empty list returns at once and leaves the current adapter in place. Each row is wrapped
     * in ModuleData. isDefaultLayout is true only for a row whose inputType is 11, when the role
     * equals "Owner" ignoring case and isAccountEditable() is true. A new AdapterDelegates and
     * FieldAdapter are built on every call and replace the previous adapter.
     */
    fun showItems(items: ArrayList<InputFieldModel>) {
        if (items.size > 0) {
            val items = items.mapTo(ArrayList<Any>()) { item ->
                if (
                    AppUtils.orEmpty(serviceAddress?.accountRole).equals("Owner", ignoreCase = true) &&
                    item.inputType == 11 &&
                    isAccountEditable()
                ) {
                    ModuleData(
                        data = item,
                        isDefaultLayout = true
                    )
                } else {
                    ModuleData(
                        data = item,
                        isDefaultLayout = false
                    )
                }
            }
            // The green button item is added when the cached flag "Retail.IsGreenButton" is
            // present and the current account is eligible. The same test is repeated below, where
            // the delegate for that item is registered.
            if (FormDataUtils.containsCachedValue("Retail.IsGreenButton")) {
                if (
                    FormDataUtils.getCurrentAccount()?.isGreenButtonEligible() == true
                ) {
                    items.add(
                        ItemData(
                            AppUtils.orEmpty(serviceAddress?.getServiceAccountNumber())
                        )
                    )
                }
            }

            // binding is only set in onCreateView and cleared in onDestroyView; outside that window
            // there is no view to refresh, so nothing is shown.
            val binding = binding ?: return

            // The delegates are registered only after the binding check, so nothing is built when
            // there is no view.
            val delegateAdapter = AdapterDelegates()
            // Owners get the detail row delegate; its rows open their editors through
            // ModuleItemClickListener, which acts on this screen.
            if (
                AppUtils.orEmpty(serviceAddress?.accountRole).equals("Owner", ignoreCase = true)
            ) {
                delegateAdapter.add(
                    2,
                    AddressDetailDelegate(DispatchAdapter(this, 2))
                )
            }

            // Check for green button eligibility
            if (FormDataUtils.containsCachedValue("Retail.IsGreenButton")) {
                val currentAccount = FormDataUtils.getCurrentAccount()
                if (currentAccount?.isGreenButtonEligible() == true) {
                    val clickHandler = TaskDispatcher(this, 4)
                    delegateAdapter.add(
                        4,
                        GreenButtonDelegate(clickHandler)
                    )
                }
            }

            val adapter = FieldAdapter(items, delegateAdapter)

            binding.listView.adapter = adapter
        }

    }

    /**
     * Every observer uses the fragment itself as the lifecycle owner. Most results only trigger a
     * full rebuild with buildDetailItems and showItems, so the rows show the current field values.
     */
    override fun observeViewModel() {
        getBillingViewModel().nickNameResult.observe(this) {
            // AccountActionHandler 4 keeps the new nickname on the account, closes the dialog and redraws.
            AccountActionHandler(this, 4).invoke(it)
        }

        getProfileViewModel().userDetail.observe(this) {
            showItems(buildDetailItems())
        }

        getProfileViewModel().validateKey.observe(this) {
            showItems(buildDetailItems())
        }

        // Only a result whose data is true copies enrollStatus.code into the account. Any other
        // result still redraws, and the old status stays shown.
        getBillingViewModel().paperlessUpdated.observe(this) {
            // The account now holds the status the server took, so its row shows it.
            if (it.data == true) serviceAddress?.paperlessOption = enrollStatus.code
            showItems(buildDetailItems())
        }

        getBillingViewModel().cisPaperlessUpdated.observe(this) {
            showItems(buildDetailItems())
        }

        // A delete result only closes the account details dialog. This observer does not redraw
        // the rows.
        getBillingViewModel().deleteAccountResult.observe(this) {
            accountDetails?.dismissAllowingStateLoss()
        }

        getBillingViewModel().defaultServiceAddressResult.observe(this) {
            // AccountActionHandler 5 marks the account default, redraws, selects it and says so.
            AccountActionHandler(this, 5).invoke(it)
        }

        getBillingViewModel().billFormatSet.observe(this) {
            showItems(buildDetailItems())
        }

        getBillingViewModel().billFormatEmailSent.observe(this) {
            showItems(buildDetailItems())
        }

        getBillingViewModel().accountById.observe(this) {
            showItems(buildDetailItems())
        }

        // One observer instance serves the error streams of all five view models, so they are
        // handled the same way.
        val errorObserver = Observer<Any?> { showApiErrorDialog(it) }
        getBillingViewModel().errorLiveData.observe(this, errorObserver)
        contactViewModel.errorLiveData.observe(this, errorObserver)
        autopayViewModel.errorLiveData.observe(this, errorObserver)
        profileViewModel.errorLiveData.observe(this, errorObserver)
        settingsViewModel.errorLiveData.observe(this, errorObserver)
    }

    /**
     * Closes the progress dialog and shows the message of the request that failed.
     */
    private fun showApiErrorDialog(value: Any?) {
        // The progress dialog is dismissed for every emitted value. The alert is shown only when
        // the value is a Resource whose data is ApiErrorDetails. Any other value just returns
        // after the dismissal.
        dismissDialog()
        val error = (value as? Resource<*>)?.data as? ApiErrorDetails ?: return
        UiHelper.showAlertDialog(error.message, requireActivity())
    }

    /**
     * Logs the account event, then reloads the linked accounts so the page shows what the server
     * now holds.
     */
    fun fetchAccountDetails(eventName: String, message: String) {
        // The event is logged with value 1 before the reload.
        openInfoPage(eventName, 1, message)
        // Without login data, only the event is logged and nothing is reloaded.
        val loginData = SessionManager.getLoginData() ?: return
        billingViewModel.loadAccountAddressTags(loginData.userId)
    }

    /**
     * Sends nothing unless both an account and login data exist. The keyboard is hidden only when
     * the request is actually made.
     */
    fun deleteAccount() {
        if (serviceAddress != null) {
            val loginModel = SessionManager.getLoginData()
            if (loginModel != null) {
                hideKeyboard()
                getBillingViewModel().deleteAccount(
                    serviceAddress!!.getServiceAccountNumber(),
                    loginModel.userId
                )
            }
        }
    }

    /**
     * Sends the opposite of the current opt-out state. For example, bfsOptedOut false sends 1 and
     * bfsOptedOut true sends 0. The local copy keeps the smart cast stable, because billFormat is
     * a mutable field.
     */
    fun updateBillFormat() {
        val billFormat = billFormat
        if (billFormat != null) {
            hideKeyboard()
            getBillingViewModel().setBillFormat(
                billFormat.accountNumber,
                billFormat.customerNumber,
                if (!billFormat.bfsOptedOut) 1 else 0
            )
        }
    }

    /**
     * Requires login data but not an account. With a null account, the account number and utility
     * id are sent as empty strings.
     */
    fun setDefaultServiceAddress() {
        val loginModel = SessionManager.getLoginData()
        if (loginModel != null) {
            hideKeyboard()
            getBillingViewModel().setDefaultServiceAddress(
                serviceAddress?.getServiceAccountNumber().orEmpty(),
                loginModel.userId,
                serviceAddress?.utilityId.orEmpty()
            )
        }
    }

    /**
     * The new name is stored before the comparison, so a later "POST_NICK_NAME" action resends it.
     * The comparison is case-sensitive. For example, "Home" against a stored "HOME" makes a
     * request, while the same text only dismisses the nickname dialog. When the names differ but
     * there is no account, nothing is sent and the dialog stays open.
     */
    fun updateNickName(newNickName: String) {
        nickName = newNickName
        if (newNickName != AppUtils.orEmpty(serviceAddress?.getAccountNickName())) {
            val serviceAddress = serviceAddress
            if (serviceAddress != null) {
                hideKeyboard()
                val accountViewModel2 = getBillingViewModel()

                accountViewModel2.updateNickName(
                    serviceAddress.getServiceAccountNumber(),
                    "${SessionManager.getLoginData()?.userId}",
                    this.serviceAddress?.utilityId,
                    newNickName
                )
            }
        } else {
            nickNameDialog?.dismiss()
        }
    }

    /**
     * Sends newStatus for the shown account. A null account sends an empty account number. Nothing
     * is sent without login data.
     */
    fun updatePaperlessStatus(newStatus: PaperlessOption) {
        val loginModel = SessionManager.getLoginData()
        if (loginModel != null) {
            hideKeyboard()
            getBillingViewModel().updatePaperlessOption(
                serviceAddress?.getServiceAccountNumber().orEmpty(),
                loginModel.userId,
                newStatus
            )
        }
    }

    /**
     * Supplies the title that createToolbarDialog uses for this screen's toolbar.
     */
    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(
            formatResourceStrings(
                R.string.LBL_INFORMATION,
                R.string.LBL_INFORMATION_N
            )
        )
    }

    /**
     * Maps action names to the request methods above. A null or unrecognized action does nothing.
     * The two enrollment status actions are matched on purpose and also do nothing here.
     */
    fun handleAction(action: String?) {
        if (action != null) {
            when (action) {
                "POST_NICK_NAME" -> updateNickName(this.nickName)
                "PUT_DEFAULT_SERVICE_ADDRESS" -> setDefaultServiceAddress()
                "UPDATE_PAPERLESS" -> updatePaperlessStatus(enrollStatus)
                "SET_BILL_FORMAT" -> updateBillFormat()
                "DELETE_ACCOUNT" -> deleteAccount()
                "GET_ENROLL_STATUS", "TEXT_TO_PAY_ENROLL_STATUS" -> {}
            }
        }
    }


}
