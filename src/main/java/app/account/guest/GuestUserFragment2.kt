/*
 * Builds and runs a form for inviting a new guest user or editing an existing one; the mode
 * depends on whether the fragment arguments carry a JSON guest record under the USER key.
 * onCreateView inflates the layout and assembles the binding by looking up each required view in
 * turn. onViewCreated then wraps those views in FormField objects, fills them from the guest
 * record when editing, wires the buttons and finally requests the guest role list. The selected
 * role, linked accounts and expiry date live on the fragment, and inviteGuestUser and
 * updateGuestUser read them back when building the request body for the view model's repository.
 * Responses arrive through the LiveData observers registered in observeViewModel, and the
 * companion's onTagEvent maps a request tag back to the method that sends it.
 */
package app.account.guest

import app.account2.CustomerAccount
import app.account2.GuestRole
import androidx.fragment.app.viewModels
import app.base.ActionLambda
import app.base.AppBaseFragment as AppBase
import app.base.BaseFragment
import app.base.ToolbarConfig
import bindings.GuestUserFormBinding
import app.callback.MultiCallback
import app.context.CommonUtils
import app.coroutines.CoroutineLauncher as TaskRunner
import coroutines2.IoDispatcher as WorkDispatchers
import app.lazy.LazyValue
import validation.EmailValidator
import guestapi.GuestUserApi
import guestaccess.GuestUser
import guestaccess.UserRole
import app.guestuser.viewmodel.GuestUserViewModel
import resources.ResourceUtils
import icons.IconType
import app.util4.StringResolver
import payments.ButtonBinding as ActionButtonsBinding
import app.notifications.FunctionObserver
import app.factory.SwitchingProvider
import validation2.RequiredFieldRule
import roles.RoleLookup
import app.util.AppUtils
import app.util.DateUtils
import util.LinkTextUtils
import app.util.SessionManager
import app.validation.Validator
import app.font.FormField
import app.views.ViewFinder
import app.guestuser.adapter.UserRoleAdapterDelegate
import app.util.UiHelper
import callbacks.ItemCallback
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * Also acts as a GuestAccountPicker. The overrides below offer ownerAccounts as the selectable
 * pages, report the first linked account as the current one, and replace the linked list with a
 * single chosen account.
 */
class GuestUserFragment2 : BaseFragment(), GuestAccountPicker {

    lateinit var helper: AppBase

    /**
     * Read with !! in onViewCreated and nulled in onDestroyView, so it is only usable between
     * onCreateView and onDestroyView.
     */
    var binding: GuestUserFormBinding? = null
    /**
     * Assigned in this file only from the arguments in onViewCreated; a non-null value means edit
     * mode, which decides titles, field states, logging and which request onTagEvent may send.
     */
    var guestUser: GuestUser? = null

    /**
     * In edit mode it is parsed from the guest record and clamped to the calendar's maximum. When
     * sent, it is formatted as yyyy-MM-dd'T'HH:mm:ss and added to accountDetails only when
     * AppUtils.isNotNullOrEmpty accepts the formatted string.
     */
    var accessExpiryDate: Date? = null

    /**
     * The six FormField wrappers are all created in onViewCreated and stay null before it, hence
     * the safe calls wherever they are used.
     */
    var serviceAccountField: FormField? = null
    var roleField: FormField? = null
    var firstNameField: FormField? = null
    var lastNameField: FormField? = null
    var emailField: FormField? = null
    var accessPeriodField: FormField? = null

    /**
     * Filled in onViewCreated only with the logged-in user's accounts whose role is Owner and that
     * are enabled; getPages hands this list to the picker.
     */
    val ownerAccounts = ArrayList<CustomerAccount>()
    /**
     * In edit mode this is copied from guestUser.accounts; in invite mode it holds the single
     * account set by onAccountSelected. Only the first entry is sent in requests and reported as
     * currentAccount.
     */
    val linkedAccounts = ArrayList<CustomerAccount>()
    val viewModel by viewModels<GuestUserViewModel>()

    /**
     * inviteGuestUser falls back to role id 1 and an empty name when this is null, while
     * updateGuestUser asserts it non-null.
     */
    var selectedRole: UserRole? = null

    /**
     * Returns a toolbar only when the fragment has no parent fragment; embedded in another
     * fragment it returns null. Edit mode gets the edit title, and invite mode gets a title built
     * from two resource strings.
     */
    override fun getBottomSheetConfig(): ToolbarConfig? =
        if (parentFragment == null) {
            if (guestUser == null) createToolbarDialog(
                formatResourceStrings(2131951966, 2131951967)
            ) else {
                createToolbarDialog(getString(com.pelnelio.scm.R.string.guest_user_edit_title))
            }
        } else null
    /**
     * With an empty list there is no current account; otherwise the first linked account is
     * reported, even if more are linked.
     */
    override val currentAccount: CustomerAccount?
        get() = if (linkedAccounts.isNotEmpty()) linkedAccounts[0] else null
    override fun getPages(): List<CustomerAccount> = ownerAccounts

    /**
     * Only logs the cancellation and returns false, so back handling is never intercepted here.
     * The action type is Edit Guest User in edit mode and empty in invite mode.
     */
    override fun shouldInterceptBack(): Boolean {
        val msg = if (guestUser != null) "Edit Guest User has been cancelled"
        else "Invite Guest User cancelled"
        trackGuestEvent(this, if (guestUser != null) "Edit Guest User" else "", msg)
        return false
    }

    /**
     * Click handlers of one type, told apart by the integer given with this fragment; the same
     * type with 0 and 1 is attached to the two buttons in onViewCreated.
     */
    val serviceAccountListener = GuestUserClickListener(this, 2)
    val roleListener = GuestUserClickListener(this, 3)
    val multiCallback = MultiCallback(this, 9)
    val lazyValue = LazyValue(SwitchingProvider(this, 15))
    val accessPeriodListener = GuestUserClickListener(this, 4)

    /**
     * Restores the service account field's end icon to the same resource string that
     * onSelectionCleared and onViewCreated set.
     */
    override fun onPageShown() {
        serviceAccountField?.setEndIcon(getString(2131956301))
    }

    override fun onSelectionCleared() {
        serviceAccountField?.setEndIcon(getString(2131956301))
    }

    /**
     * Replaces rather than appends, so at most one account is linked after a pick, and the field
     * text then shows that account's service account number.
     */
    override fun onAccountSelected(account: CustomerAccount) {
        linkedAccounts.clear()
        linkedAccounts.add(account)
        updateAccountCountText()
    }

    /**
     * Registers one observer per LiveData, each a GuestUserResponseHandler with index 0 to 5 in
     * the order roles, invite, update, revoke, resend, account. The fragment itself, not its view
     * lifecycle, is the lifecycle owner.
     */
    override fun observeViewModel() {
        viewModel.rolesLiveData.observe(this, FunctionObserver(16, GuestUserResponseHandler(this, 0)))
        viewModel.inviteLiveData.observe(this, FunctionObserver(16, GuestUserResponseHandler(this, 1)))
        viewModel.updateLiveData.observe(this, FunctionObserver(16, GuestUserResponseHandler(this, 2)))
        viewModel.revokeLiveData.observe(this, FunctionObserver(16, GuestUserResponseHandler(this, 3)))
        viewModel.resendLiveData.observe(this, FunctionObserver(16, GuestUserResponseHandler(this, 4)))
        viewModel.accountLiveData.observe(this, FunctionObserver(16, GuestUserResponseHandler(this, 5)))
    }

    /**
     * Looks up each required child in a fixed order with nested checks, so the first absent view
     * ends the chain and missingId names it in the thrown exception. The root is returned only
     * when all ten lookups succeed.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(2131558632, group, false)
        // Id of the view currently being looked up, reported if it is missing
        var missingId = 2131362092
        val agreementCheckBox = ViewFinder.find(view, 2131362092) as SCMCheckBox?
        if (agreementCheckBox != null) {
            // The cast runs once the first lookup succeeds; a root of another type throws
            // ClassCastException rather than the missing-view error. The same root fills two
            // binding slots.
            val root = view as CoordinatorLayout
            missingId = 2131362353
            val eltAccessPeriod = ViewFinder.find(view, 2131362353) as ExSCMTextView?
            if (eltAccessPeriod != null) {
                missingId = 2131362382
                val eltEmail = ViewFinder.find(view, 2131362382) as ExSCMEditText?
                if (eltEmail != null) {
                    missingId = 2131362392
                    val eltFirstName = ViewFinder.find(view, 2131362392) as ExSCMEditText?
                    if (eltFirstName != null) {
                        missingId = 2131362395
                        val eltLastName = ViewFinder.find(view, 2131362395) as ExSCMEditText?
                        if (eltLastName != null) {
                            missingId = 2131362416
                            val eltServiceAccount = ViewFinder.find(view, 2131362416) as ExSCMTextView?
                            if (eltServiceAccount != null) {
                                missingId = 2131362426
                                val eltUserRole = ViewFinder.find(view, 2131362426) as ExSCMTextView?
                                if (eltUserRole != null) {
                                    missingId = 2131362819
                                    val layoutAgreement = ViewFinder.find(view, 2131362819) as ConstraintLayout?
                                    if (layoutAgreement != null) {
                                        missingId = 2131362913
                                        val buttonsView = ViewFinder.find(view, 2131362913)
                                        if (buttonsView != null) {
                                            // The button container gets its own binding, which
                                            // later supplies buttonsLayout.btnPrimary and
                                            // btnSecondary.
                                            val buttons = ActionButtonsBinding.bind(buttonsView)
                                            missingId = 2131363639
                                            val tvAgreement = ViewFinder.find(view, 2131363639) as SCMTextView?
                                            if (tvAgreement != null) {
                                                binding = GuestUserFormBinding(
                                                    root, agreementCheckBox, root, eltAccessPeriod,
                                                    eltEmail, eltFirstName, eltLastName, eltServiceAccount,
                                                    eltUserRole, layoutAgreement, buttons, tvAgreement
                                                )
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its resource
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is cleared in onDestroyView when the view is torn down, and again here.
        binding = null
    }

    /**
     * After this, any later binding!! read throws until onCreateView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The order matters: guestUser must be parsed before the fields are configured, since several
     * steps branch on it, and onCreateView must already have set binding.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        // An absent or empty argument leaves guestUser unchanged and means invite mode; a
        // non-empty string that is not valid JSON makes the JSONObject constructor throw.
        val str = arguments?.getString("com.pelnelio.scm.USER")
        if (str != null && str.isNotEmpty()) {
            guestUser = GuestUser(JSONObject(str))
        }
        if (guestUser == null) {
            trackGuestEvent(this, "", "Invite guest user details")
        } else {
            // The guest's first name, or an empty string via AppUtils.orEmpty, fills the
            // placeholder; for example, a first name of Guest gives Edit guest user details ,
            // <Guestuser : Guest>.
            val notes = "Edit guest user details , <Guestuser : {detailsPlaceHolder}>".replace(
                "{detailsPlaceHolder}",
                AppUtils.orEmpty(guestUser?.firstName),
                false
            )
            trackGuestEvent(this, "", notes)
        }
        // Both lists are cleared first so that running this again does not duplicate entries.
        ownerAccounts.clear()
        linkedAccounts.clear()
        guestUser?.let {
            linkedAccounts.addAll(it.accounts)
        }
        val serviceAccountNumbers = linkedAccounts.map { it.serviceAccountNumber }
        // Owner accounts are loaded only for a logged-in session; otherwise the picker list stays
        // empty.
        if (SessionManager.isLoggedIn()) {
            val accountList = ResourceUtils.loadAccounts(2, null, WorkDispatchers.io) as List<CustomerAccount>
            val size = accountList.size
            for (i in 0..<size) {
                // The role is compared ignoring case, so OWNER and owner both pass; disabled owner
                // accounts are skipped.
                if (accountList[i].accountRole.equals("Owner", true) && accountList[i].enabled) {
                    ownerAccounts.add(accountList[i])
                }
            }
        }
        val appBinding = binding!!

        // This field is clickable only in invite mode; in edit mode the listener is null and the
        // field is disabled further down, so linked accounts cannot change. Its SelectionPayload
        // uses index 0, and the role field uses index 1.
        serviceAccountField =
            FormField(requireActivity(), appBinding.eltServiceAccount as ExSCMTextView).apply {
                editText.setId(2131362667)
                setInputMode(9, 1)
                setHint(getString(com.pelnelio.scm.R.string.guest_user_account_hint))
                setClickListener(if (guestUser == null) serviceAccountListener else null)
                setEndIcon(getString(2131956301))
                addValidators(
                    SelectionPayload(
                        this@GuestUserFragment2,
                        formatResourceStrings(2131952006, 2131952007),
                        0
                    )
                )
            }
        // The required rule has its own message; the input type line after this block must stay
        // after setInputMode.
        firstNameField =
            FormField(requireActivity(), appBinding.eltFirstName as ExSCMEditText).apply {
                setInputMode(1, 1)
                editText.setId(2131362642)
                setHint(formatResourceStrings(2131953372, 2131953373))
                addValidators(
                    RequiredFieldRule(
                        formatResourceStrings(2131951976, 2131951977),
                        true
                    )
                )
            }
        // Setting the input type to text with the 8192 flag replaces the whole inputType value that setInputMode
        // configured just above. This line must stay after that call, or setInputMode would
        // override it.
        firstNameField?.editText?.inputType = InputType.TYPE_CLASS_TEXT or 8192
        lastNameField = FormField(
            requireActivity(),
            appBinding.eltLastName as ExSCMEditText
        ).apply {
            setInputMode(1, 1)
            editText.setId(2131362646)
            setHint(formatResourceStrings(2131953404, 2131953405))
            addValidators(
                RequiredFieldRule(
                    formatResourceStrings(2131951978, 2131951979),
                    true
                )
            )
        }
        // The same input type override as for the first name, placed after setInputMode for the
        // same reason.
        lastNameField?.editText?.inputType = InputType.TYPE_CLASS_TEXT or 8192
        // Clickable in both modes, so the role and the access period are the fields left enabled
        // when editing. Its validator message is the same string that onRolesUnavailable shows.
        roleField =
            FormField(requireActivity(), appBinding.eltUserRole as ExSCMTextView).apply {
                setInputMode(1, 1)
                editText.setId(2131362676)
                setHint(formatResourceStrings(2131952016, 2131952017))
                setClickListener(roleListener)
                setEndIcon(ResourceUtils.getString(2131956274))
                addValidators(
                    SelectionPayload(
                        this@GuestUserFragment2,
                        formatResourceStrings(2131952004, 2131952005),
                        1
                    )
                )
            }
        // Two validators run in list order, required and then email format, and both share one
        // message.
        emailField = FormField(
            requireActivity(),
            appBinding.eltEmail as ExSCMEditText
        ).apply {
            setInputMode(2, 1)
            editText.setId(2131362638)
            setHint(formatResourceStrings(2131953284, 2131953286))
            setValidators(
                listOf<Validator>(
                    RequiredFieldRule(formatResourceStrings(2131951974, 2131951975), true),
                    EmailValidator(formatResourceStrings(2131951974, 2131951975), true)
                )
            )
        }
        // No validator is attached, so the expiry date is optional; the hint reads as first string
        // (second string).
        accessPeriodField =
            FormField(requireActivity(), appBinding.eltAccessPeriod as ExSCMTextView).apply {
                setHint(
                    formatResourceStrings(2131951955, 2131951956) + " (" + formatResourceStrings(
                        2131952337,
                        2131952338
                    ) + ")"
                )
                setInputMode(1, 1)
                editText.setId(2131362605)
                setClickListener(accessPeriodListener)
                setEndIcon(
                    CommonUtils.getAppContext().resources.getString(2131956290),
                    iconType = IconType.CALENDAR
                )
            }
        // Edit mode: the account, names and email are shown but disabled, and the role and access
        // period stay editable.
        if (guestUser != null) {
            serviceAccountField?.isEnabled = false
            firstNameField?.isEnabled = false
            lastNameField?.isEnabled = false
            emailField?.isEnabled = false
            firstNameField?.setDisplayedText(guestUser!!.firstName)
            lastNameField?.setDisplayedText(guestUser!!.lastName)
            emailField?.setDisplayedText(guestUser!!.email)
            // The date is parsed with the default locale and time zone; any parse failure yields
            // null, so the access period field keeps only its hint.
            val dateString = guestUser!!.expiryDate
            var date: Date? = null
            if (!AppUtils.isNullOrEmpty(dateString)) {
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                date = try {
                    format.parse(dateString)
                } catch (e: Exception) {
                    null
                }
            }
            val context = requireContext()
            if (date != null) {
                // Clamp to the latest date the calendar supports
                val maxDate = CalendarView(context).maxDate
                // A date equal to maxDate is kept; only later ones are replaced by the limit.
                if (date.getTime() > maxDate) {
                    date = Date(maxDate)
                }
            }
            accessExpiryDate = date
            accessExpiryDate?.let {
                accessPeriodField?.setDisplayedText(DateUtils.formatDisplayDate(it))
            }
            // The count text is refreshed only when the guest has accounts; orEmptyList lets a
            // null list count as empty.
            if (AppUtils.orEmptyList(guestUser!!.accounts).isNotEmpty()) {
                updateAccountCountText()
            }
            val guestRoleId = guestUser!!.roleId
            val roleName = guestUser!!.roleName
            // The role from the record becomes selectedRole, which updateGuestUser later requires.
            selectedRole = UserRole(guestRoleId, roleName)
            // The raw role name shown here is overwritten below by the resolved label.
            roleField?.setDisplayedText(roleName)
            roleField?.let { field ->
                val roleId = selectedRole?.roleId ?: 0
                var roleLabel = ""
                if (roleId == 1) {
                    roleLabel = StringResolver.getLabel(2131951994, 2131951995)
                } else {
                    val roles = TaskRunner.runBlocking(WorkDispatchers.io, RoleLookup(roleId, null)) as List<GuestRole>
                    if (roles.isNotEmpty()) {
                        roleLabel = roles.first().roleName.orEmpty()
                    } else if (roleId == 3) {
                        roleLabel = StringResolver.getLabel(2131951959, 2131951960)
                    } else if (roleId == 5) {
                        roleLabel = StringResolver.getLabel(2131952024, 2131952025)
                    } else if (roleId == 6) {
                        roleLabel = StringResolver.getLabel(2131951982, 2131951983)
                    } else if (roleId == 7) {
                        roleLabel = StringResolver.getLabel(2131952026, 2131952027)
                    }
                }
                field.setDisplayedText(roleLabel)
            }
            appBinding.buttonsLayout.btnPrimary.text =
                formatResourceStrings(2131952361, 2131952362)
            appBinding.buttonsLayout.btnSecondary.text =
                formatResourceStrings(2131952301, 2131952302)
        } else {
            // Both modes set the same two button labels; only invite mode hides the agreement
            // section.
            appBinding.buttonsLayout.btnPrimary.text =
                formatResourceStrings(2131952361, 2131952362)
            appBinding.buttonsLayout.btnSecondary.text =
                formatResourceStrings(2131952301, 2131952302)
            AppUtils.hide(appBinding.layoutAgreement as ConstraintLayout)
        }
        val buttons = appBinding.buttonsLayout
        // The primary and secondary buttons get listener indices 0 and 1 in both modes; nothing
        // here picks the action by mode.
        buttons.btnPrimary.setOnClickListener(
            GuestUserClickListener(this, 0)
        )
        buttons.btnSecondary.setOnClickListener(
            GuestUserClickListener(this, 1)
        )
        // The same string is passed as the text to make clickable inside the agreement sentence
        // and as an argument to the ActionLambda.
        val source = formatResourceStrings(2131952363, 2131952364)
        LinkTextUtils.makeLinkClickable(
            appBinding.tvAgreement as SCMTextView,
            formatResourceStrings(2131951986, 2131951987),
            source,
            ActionLambda(5, this, source)
        )
        // Roles are requested on every onViewCreated in both modes, after all fields exist.
        loadGuestRoles()
    }

    /**
     * Sends a GET with Persona 1 under the GET_GUEST_ROLES tag, and onTagEvent calls this method
     * again for that tag.
     */
    fun loadGuestRoles() {
        hideKeyboard()
        val repository = viewModel.repository
        val params = HashMap<String, Any>()
        params["Persona"] = 1
        repository.getRequest(GuestUserApi.GUEST_ROLES, "GET_GUEST_ROLES", params)
    }

    /**
     * Returns without sending when there is no login data. The uid query value comes from the
     * first linked account, or the string 1 when none is linked. The body carries one
     * accountDetails entry; with no linked account, accountNumber and customerNumber go out empty,
     * and with no role chosen, roleId is 1.
     */
    fun inviteGuestUser() {
        val loginData = SessionManager.getLoginData() ?: return
        val roleId = selectedRole?.roleId ?: 1
        val roleName = selectedRole?.roleName ?: ""
        val firstName = firstNameField?.editText?.getText()?.toString() ?: ""
        val lastName = lastNameField?.editText?.getText()?.toString() ?: ""
        val email = emailField?.editText?.getText()?.toString() ?: ""
        val expiryDate = accessExpiryDate?.let {
            DateUtils.formatDate(it, "yyyy-MM-dd'T'HH:mm:ss", false)
        } ?: ""
        // This is the same list object as linkedAccounts, and only its first element is used.
        val dataToApi = linkedAccounts
        hideKeyboard()
        val repository = viewModel.repository
        val queryParams = HashMap<String, Any>()
        queryParams["uid"] = dataToApi.firstOrNull()?.uid ?: "1"
        val body = HashMap<String, Any>()
        body["firstName"] = firstName
        body["lastName"] = lastName
        body["ownerUuId"] = loginData.userId
        body["guestEmail"] = email
        body["persona"] = 1
        val accountDetails = JSONArray()
        val detail = JSONObject()
        if (AppUtils.isNotNullOrEmpty(expiryDate)) {
            detail.put("accessExpiryDate", expiryDate)
        }
        detail.put("accountNumber", AppUtils.orEmpty(dataToApi.firstOrNull()?.serviceAccountNumber))
        detail.put("customerNumber", AppUtils.orEmpty(dataToApi.firstOrNull()?.customerNumber))
        detail.put("roleId", roleId)
        accountDetails.put(detail)
        body["accountDetails"] = accountDetails
        repository.postRequest(
            GuestUserApi.INVITE_GUEST_USER, "INVITE_GUEST_USER", body,
            null, null, false, queryParams
        )
    }

    /**
     * Throws through !! if selectedRole or guestUser is null, and onTagEvent checks only
     * guestUser. The account number comes from the guest record's accounts, not linkedAccounts.
     * The entry is marked action U with the guest identifier, and unlike an invite no names, email
     * or query parameters are sent.
     */
    fun updateGuestUser() {
        val loginData = SessionManager.getLoginData() ?: return
        hideKeyboard()
        val model = viewModel
        val userId = loginData.userId
        val role = selectedRole!!
        val expiryDate = accessExpiryDate?.let {
            DateUtils.formatDate(it, "yyyy-MM-dd'T'HH:mm:ss", false)
        }
        val user = guestUser!!
        val repository = model.repository
        val body = hashMapOf<String, Any>("ownerUuid" to userId)
        body["persona"] = 1
        val accountDetails = JSONArray()
        val detail = JSONObject()
        if (AppUtils.isNotNullOrEmpty(expiryDate)) {
            detail.put("accessExpiryDate", expiryDate)
        }
        detail.put("accountNumber", AppUtils.orEmpty(user.accounts.firstOrNull()?.serviceAccountNumber))
        detail.put("action", "U")
        detail.put("guestIdentifier", AppUtils.orEmpty(user.guestIdentifier))
        detail.put("roleId", role.roleId)
        accountDetails.put(detail)
        body["accountDetails"] = accountDetails
        repository.postRequest(GuestUserApi.UPDATE_GUEST_USER, "UPDATE_GUEST_USER_TAG", body)
    }

    /**
     * Text by count: 0 gives empty, 1 gives that account's service account number, and 3, for
     * example, gives 3 followed by the resource suffix. Does nothing before serviceAccountField
     * exists.
     */
    fun updateAccountCountText() {
        serviceAccountField?.let { field ->
            field.setText(
                linkedAccounts.let {
                    when (it.size) {
                        0 -> ""
                        1 -> it.first().serviceAccountNumber
                        else -> "${it.size} ${formatResourceStrings(2131951936, 2131951937)}"
                    }
                }
            )
        }
    }

    /** The role chooser: its row delegate (the chosen role is checked), the open sheet, the role field. */
    val adapterDelegate = lazy { UserRoleAdapterDelegate(ItemCallback(this), selectedRole) }
    /**
     * The first access creates the delegate with selectedRole as it is at that moment; later
     * changes to selectedRole are not passed to it through the constructor.
     */
    val roleAdapterDelegate: UserRoleAdapterDelegate get() = adapterDelegate.value
    var roleDialog: OptionDialog? = null
    /**
     * Read-only getters that return the current roleDialog and roleField.
     */
    val viewUpdater: OptionDialog? get() = roleDialog
    val roleInputView: FormField? get() = roleField

    /** No guest role is stored: the form cannot be completed. */
    fun onRolesUnavailable() {
        // Shows the same message that the role field's validator carries.
        UiHelper.showAlertDialog(formatResourceStrings(2131952004, 2131952005), requireActivity())
    }

    companion object {
        /**
         * Maps a request tag to the method that sends it, so calling this sends that request
         * again; null and unknown tags do nothing. The update tag is ignored in invite mode
         * because updateGuestUser needs guestUser.
         */
        fun onTagEvent(h: GuestUserFragment2, s: String?) {
            when (s) {
                "GET_GUEST_ROLES" -> {
                    h.loadGuestRoles()
                }
                "UPDATE_GUEST_USER_TAG" -> {
                    if (h.guestUser != null) {
                        h.updateGuestUser()
                    }
                }
                "INVITE_GUEST_USER" -> {
                    h.inviteGuestUser()
                }
            }
        }

        /**
         * Every event goes out with Account and Guest User as its first two arguments, the current
         * session type and a fixed 1; only the action type and notes vary.
         */
        fun trackGuestEvent(fragment: GuestUserFragment2, actionType: String, actionNotes: String) {
            fragment.reportEventAndStartSession(
                "Account",
                "Guest User",
                actionType,
                actionNotes,
                SessionManager.getSessionType(),
                1
            )
        }
    }
}
