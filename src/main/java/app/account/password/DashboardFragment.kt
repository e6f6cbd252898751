/*
 * Shows and edits the signed-in user's profile. It has a list of profile rows, a list of marketing
 * categories that switches between linear and flexbox layouts, and controls for two-factor, push
 * notifications and passkeys. Each edit stores its inputs in fields, then sends a view-model call
 * or ApiClient.sendPost with a string tag. The observers registered in observeViewModel route
 * results and errors to FragmentOnViewCreatedLambda handlers. handleApiTag maps the same tags back
 * to their senders, so a snackbar retry replays the last request from the stored fields. View
 * access goes through binding, which exists only between onCreateView and onDestroyView, and
 * updateItemValue needs setupViews to have attached the adapters first.
 */
package app.account.password

import androidx.credentials.CredentialManager
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.pelnelio.scm.application.item_decorator.SafeFlexboxLayoutManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.TextView
import app.base.ToolbarConfig
import app.stopservice.FunctionObserver
import app.attachment.ui.CheckedChangeDispatcher
import app.attachment.ui.SelectionPayload
import app.binding2.ProfileBinding
import app.common.ChannelRole
import app.common.ChannelType
import app.dispatch3.DispatchAdapter
import app.model.Category
import app.model.FormField
import app.model.NameFormState
import app.notificationpref.NotificationPreferenceViewModel
import app.profile.viewmodel.MyProfileViewModel
import app.tfa.ProfileApiUrls
import app.ui.decoration.ListItemDecoration
import app.ui.header.HeaderItemDecoration
import app.util.AppUtils
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import app.util.helpers.ControllerFactory
import app.util5.SelectedAccountHolder
import android.app.Activity
import com.pelnelio.scm.R
import net.ApiClient
import audit.AuditLogger
import app.solvifen.PasskeyEndpoints
import passkey.PasskeyViewModel
import webauthn.PasskeyListener

/**
 * My Profile: the user's profile rows (user name, name, phones, e-mails, password), two-factor and
 * passkey settings, push notifications and marketing preferences. DispatchAdapter(this, 6) sets the
 * screen up once its modules are loaded.
 */
class DashboardFragment : HiltFragment(){
    /**
     * Nullable so the view tree can be released in onDestroyView while the fragment instance lives
     * on.
     */
    var binding: ProfileBinding? = null
    var editDialog: DialogFragment? = null
    /**
     * The loaded profile. setEmail and setPhone copy the fields they do not change from it. While
     * it is null, updateTfa, requestCredentialOptions, showProfileItems and setupTwoFactor do
     * nothing.
     */
    var profileData: NameFormState? = null
    /**
     * The last inputs of setEmail and setPhone, kept so that handleApiTag can resend the same
     * request after an error.
     */
    var email: String = ""
    var password: String = ""
    var pendingPhone: String = ""
    var pendingPhoneType: String = ""
    private var phoneNumber: String? = ""
    /**
     * The request type last passed to setEmail: 5 takes its first branch and anything else takes
     * the second. phoneType holds the phone type last passed to setPhone.
     */
    var selectedType: Int = 0
    var phoneType: Int = 0
    var userName: String = ""
    /**
     * Shared by reference with AccountCardAdapter. showMarketingPreferenceDialog builds a new
     * Category from each entry, so the dialog gets copies rather than these objects.
     */
    val marketingAlerts = ArrayList<Category>()

    /** The profile state under the names the editors read it. */
    val nameFormState: NameFormState? get() = profileData
    val formState: NameFormState? get() = profileData

    /** The dialog that an editor's result closes (DialogResultListener sets it). */
    var dialog: DialogFragment?
        get() = editDialog
        set(value) { editDialog = value }

    /** The value and the confirmation (password) of the last editor result, and the request it started (5: e-mail). */
    var selectedValue: String = ""
    var selectedExtra: String = ""
    var lastAction: Int = -1

    /** The option last chosen in the chooser (OptionSelectionListener kind 3) and the field that shows its title. */
    var arePretabsSynced: com.pelnelio.scm.application.chooser.OptionItem? = null
    var formField: android.widget.TextView? = null

    /** Whether the profile rows are open for editing (handlePrimaryClick toggles it). */
    private var editMode = false

    /** The name editor's link back to this screen (ProfileNameFragment.listener). */
    val nameChangeListener by lazy { NameChangeListener(this) }
    /**
     * Built on first use. A card click writes the returned item back into marketingAlerts, and a
     * check change opens the preferences dialog.
     */
    private val accountAdapterLazy = lazy {
        AccountCardAdapter(marketingAlerts, object : CardViewClickListener {
            override fun onCardItemClick(categoryItem: Category?) {
                // indexOf compares with equals, so the returned item replaces the first entry
                // equal to it.
                val index = marketingAlerts.indexOf(categoryItem!!)
                marketingAlerts[index] = categoryItem
            }

            override fun onCheckChangedListner(cardView: TextView?) {
                showMarketingPreferenceDialog()
            }

        })
    }
    private val listDecorationLazy = lazy {
        ListItemDecoration()
    }
    private val headerAdapterLazy = lazy {
        // The grid-mode decoration. It takes the card adapter, so building it also builds
        // accountAdapterLazy.
        HeaderItemDecoration(requireActivity(), accountAdapterLazy.value)
    }
    private val itemAdapterLazy = lazy {
        // Starts with an empty list. showProfileItems fills its items and updateItemValue edits
        // them in place.
        ProfileAdapter(requireActivity(), ArrayList(), SelectionPayload(this, 10), ControllerFactory(this))
    }
    private val flexLayoutManagerLazy = lazy {
        // The cards laid out by the linear manager keep its params; this manager converts them.
        SafeFlexboxLayoutManager(requireActivity())
    }

    /**
     * Both layout managers are kept for the fragment's life, so each toggle in setLayoutMode
     * reuses the same instance.
     */
    private val linearLayoutManagerLazy = lazy {
        LinearLayoutManager(requireActivity())
    }


    /**
     * viewModels() scopes this view model to this fragment.
     */
    private val profileViewModelDelegate: Lazy<MyProfileViewModel> = viewModels()

    /**
     * Holds the view model used for two-factor updates and for push-token set and delete calls.
     */
    private val tfaViewModelDelegate: Lazy<NotificationPreferenceViewModel> = viewModels()

    /**
     * The passkey prompt's listener: the loader follows the request, and a failed prompt is shown.
     * The created credential is sent by the view model itself.
     */
    private val resultCallbackLazy = lazy {
        object : PasskeyListener {
            override fun getActivity(): Activity = requireActivity()

            override fun onResult(state: Boolean) {
                // true shows progress; false calls dismissDialog.
                if (state) showProgress() else dismissDialog()
            }

            override fun onFailure(error: Exception) {
                dismissDialog()
                // Because of this tag, the snackbar's retry reaches requestCredentialOptions
                // through handleApiTag.
                showRequestError(error.message.orEmpty(), "MAKE_CREDENTIALS_OPTIONS")
            }
        }
    }

    // Reports a "My Profile" event in the "Account" category.
    fun logAnalyticsEvent(action: String, label: String, count: Int = 1) {
        // The label goes third and the action fourth, followed by the session's account number,
        // the count and an empty map. For example, handleDefaultClick ends up calling
        // trackEvent("Account", "My Profile", "Logout", "Navigating to logout screen", account, 1,
        // {}).
        trackEvent("Account", "My Profile", label, action, SessionManager.getAccountNumber(), count, HashMap())
    }

    /**
     * These are aliases with the same arguments. This three-argument trackEvent is a different
     * overload from the seven-argument call above, so no recursion occurs.
     */
    fun trackEvent(action: String, label: String, count: Int) = logAnalyticsEvent(action, label, count)

    fun sendAccountAnalytics(action: String, label: String, count: Int) = logAnalyticsEvent(action, label, count)

    fun getMessageText(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    /**
     * Unlike the requests below, the uuid key is always set, through AppUtils.nullToEmpty, even
     * when no login data exists. DELETE_PASSKEY is also the tag that handleApiTag uses to call
     * this method again.
     */
    fun deletePasskey() {
        hideKeyboard()
        val data: MutableMap<String, Any?> = HashMap()
        val login = SessionManager.getLoginData()
        data["uuid"] = AppUtils.nullToEmpty(login?.uuid)
        ApiClient.sendPost(
            getPasskeyViewModel().service,
            PasskeyEndpoints.deletePasskeyUrl,
            "DELETE_PASSKEY",
            data
        )
    }

    /**
     * Without login data the request goes out with no uuid key. mode is 4 on every call.
     */
    fun registerTfaApp() {
        hideKeyboard()
        val data: MutableMap<String, Any?> = HashMap()
        val login = SessionManager.getLoginData()
        if (login != null) {
            data["uuid"] = login.uuid
        }
        data["mode"] = 4
        ApiClient.sendPost(
            getProfileViewModel().service,
            ProfileApiUrls.REGISTER_TFA_APP,
            "REGISTER_TFA_APP",
            data
        )
    }

    /**
     * The uuid goes under the key uuId in this request, and handleApiTag has no case for this
     * request's tag.
     */
    fun loadMarketingPreferences() {
        hideKeyboard()
        val data: MutableMap<String, Any?> = HashMap()
        val login = SessionManager.getLoginData()
        if (login != null) {
            data["uuId"] = login.uuid
        }
        ApiClient.sendPost(
            getProfileViewModel().service,
            ProfileApiUrls.MARKETING_PREF_ALERTS,
            "MARKETING_PREF_ALERTS_TAG",
            data
        )
    }

    /**
     * Asks for the opposite of isTfaEnabled. For example, with two-factor on, updateTfa(id, false)
     * is sent. emailVerified records whether two-factor was both required and on before the
     * toggle. Without a loaded profile nothing happens and no progress shows.
     */
    fun updateTfa() {
        val userProfile = profileData
        if (userProfile != null) {
            this.emailVerified = userProfile.isTfaRequired == true && userProfile.isTfaEnabled
            hideKeyboard()
            getNotificationViewModel().updateTfa(userProfile.id, !userProfile.isTfaEnabled)
            showProgress()
        }
    }


    fun removeTfaApp() {
        hideKeyboard()
        val data: MutableMap<String, Any?> = HashMap()
        val login = SessionManager.getLoginData()
        if (login != null) {
            data["uuid"] = login.uuid
        }
        ApiClient.sendPost(
            getProfileViewModel().service,
            ProfileApiUrls.REMOVE_TFA_APP,
            "REMOVE_TFA_APP",
            data
        )
    }

    private fun getNotificationViewModel(): NotificationPreferenceViewModel {
        return tfaViewModelDelegate.value as NotificationPreferenceViewModel
    }

    /**
     * Requests the profile for the signed-in uuid and does nothing without login data. setupViews,
     * onVerificationComplete and the GET_USER_DETAIL_BY_ID_TAG retry all call this.
     */
    fun loadUserDetailById() {
        if (SessionManager.getLoginData() != null) {
            hideKeyboard()
            getProfileViewModel().getUserDetail(SessionManager.getLoginData()!!.uuid)
        }
    }

    fun getPasskeyViewModel(): PasskeyViewModel {
        return passkeyViewModelDelegate.value as PasskeyViewModel
    }

    private var phoneExtension: String? = ""

    private var pendingValue: String = ""

    /**
     * Needs a factory because PasskeyViewModel takes a CredentialManager. requireContext means the
     * first read must happen while the fragment is attached.
     */
    private val passkeyViewModelDelegate: Lazy<PasskeyViewModel> = viewModels {
        viewModelFactory { initializer { PasskeyViewModel(CredentialManager.create(requireContext())) } }
    }

    /**
     * Opens the dialog only when no fragment under this tag is visible. The second lookup also
     * skips show when a fragment with the tag is already added but not yet visible, so two copies
     * are never stacked. The dialog receives copies of marketingAlerts and this fragment.
     */
    fun showMarketingPreferenceDialog() {
        val fragName = "EditMarketPreferenceDialogFragment"
        val fragment: Fragment? = childFragmentManager.findFragmentByTag(fragName)
        val dialog = if (fragment is DialogFragment) fragment else null
        if (dialog == null || !dialog.isVisible) {

            var categoryList = ArrayList<Category>()
            for (data in marketingAlerts) {
                categoryList.add(
                        Category(
                            data.categoryId,
                            data.categoryName,
                            data.marketingCategoryAttribute1,
                            data.marketingCategoryAttribute2,
                            data.selected
                        )
                )
            }
            val ft = childFragmentManager
            val bundle = Bundle()
            bundle.putParcelableArrayList("com.pelnelio.scm.EXTRA_MARKETING_ALERT_LIST", categoryList)
            val fragmentNew = MarketingPreferencesFragment.newInstance(bundle,this)
            val fragment = ft.findFragmentByTag(fragName)
            if (fragment?.isAdded != true) {
                fragmentNew.show(ft, fragName)
            }
        }
    }

    /**
     * Each stream gets its own FunctionObserver. The second argument of
     * FragmentOnViewCreatedLambda selects its handler: 1 to 11 go to the streams, one each, and 0
     * is the error handler shared below.
     */
    override fun observeViewModel() {
        getPasskeyViewModel().credentialCreatedLiveData.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 3)))
        // This observer is tied to this fragment's lifecycle, like the others.
        getProfileViewModel().setPhone.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 4)))
        getNotificationViewModel().tfaStatusLiveData.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 5)))
        getProfileViewModel().registerTfaApp.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 6)))
        getProfileViewModel().removeTfaApp.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 7)))
        getProfileViewModel().userDetail.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 8)))
        getProfileViewModel().marketingPrefs.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 9)))
        getProfileViewModel().usernameAvailable.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 10)))
        getProfileViewModel().setUsername.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 11)))
        getProfileViewModel().setEmail.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 1)))
        getPasskeyViewModel().deletePasskeyLiveData.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 2)))
        // One result handler is shared by all three view models
        val resultObserver = FunctionObserver(23, FragmentOnViewCreatedLambda(this, 0))
        getProfileViewModel().errorLiveData.observe(this, resultObserver)
        getNotificationViewModel().errorLiveData.observe(this, resultObserver)
        getPasskeyViewModel().errorLiveData.observe(this, resultObserver)
    }

    /**
     * Maps a request tag back to the method that sends that request, using the inputs stored by
     * the last attempt, so a retry repeats it unchanged. A null tag or a tag with no case does
     * nothing.
     */
    fun handleApiTag(apiTag: String?) {
        if (apiTag != null) {
            when (apiTag) {
                "REGISTER_TFA_APP" -> {
                    this.registerTfaApp()
                }

                "MAKE_CREDENTIALS" -> {
                    // Resends the attestation only while the view model still holds a created
                    // credential, passing the profile's userId through AppUtils.nullToEmpty.
                    val credential = getPasskeyViewModel().credential
                    if (credential != null) {
                        hideKeyboard()
                        getPasskeyViewModel().sendAttestation(credential, AppUtils.nullToEmpty(profileData?.userId))
                    }
                }
                "SET_PHONE_TAG" -> {
                    // Resends only when a phone was entered and an editor field is set. setPhone
                    // then picks its primary or alternate branch from that field again.
                    if (AppUtils.isNotEmpty(this.pendingPhone) && this.editFieldType != null) {
                        setPhone(this.pendingPhone, this.phoneType, this.pendingPhoneType)
                    }
                }

                "REMOVE_TFA_APP" -> {
                    this.removeTfaApp()
                }

                "UPDATE_TFA" -> {
                    this.updateTfa()
                }

                "SET_USERNAME_TAG" -> {
                    // Retries with the stored new name and password, which setUsername itself does
                    // not update.
                    setUsername(this.selectedValue, this.selectedExtra)
                }
                "MAKE_CREDENTIALS_OPTIONS" -> {
                    this.requestCredentialOptions()
                }

                "GET_USER_DETAIL_BY_ID_TAG" -> {
                    this.loadUserDetailById()
                }

                "USERNAME_AVAILABLE_TAG" -> {
                    hideKeyboard()
                    // Reads userName and password, whereas the SET_USERNAME_TAG case reads
                    // selectedValue and selectedExtra.
                    setUsername(this.userName, this.password)
                }
                "SET_EMAIL_TAG" -> {
                    // Replays setEmail with the stored address, type and password, so the same
                    // branch is taken.
                    this.setEmail(this.email, this.selectedType, this.password)
                }

                "DELETE_PASSKEY" -> {
                    this.deletePasskey()
                }


            }
        }
    }

    /**
     * Stores its inputs for a retry, then sends a contact update under resultKey SET_EMAIL_TAG
     * with the primary phone and other profile fields copied unchanged. A null phoneTypeId is sent
     * as 1, and other values go through AppUtils.parseIntOr(1, ...). Nothing is sent without login
     * data.
     */
    fun setEmail(email: String, changeEmailReason: Int, password: String) {
        this.email = email
        this.password = password
        this.selectedType = changeEmailReason
        hideKeyboard()
        // For example, applySelection(address, 5, password) takes this branch, which sends
        // phoneType 3 and requestType 2. Any other type sends phoneType 4 and leaves the request
        // type to the call's default.
        if (changeEmailReason == 5) {
            val login = SessionManager.getLoginData()
            if (login != null) {
                getProfileViewModel().updateContactInfo(
                     userId = login.uuid,
                     phoneType = 3,
                     primaryPhone = this.profileData?.phone ?: "",
                     primaryPhoneType = this.profileData?.phoneTypeId?.let { AppUtils.parseIntOr(1, it) } ?: 1,
                     secondaryPhone = this.profileData?.name ?: "",
                     altEmail = this.profileData?.preferredContactHours ?: "",
                     email = email,
                     password = password,
                     customerNumber = AppUtils.orDefaultValue(SupportLinks.Companion.getCurrentAccount()?.customerNumber),
                     requestType = 2, resultKey = "SET_EMAIL_TAG"
                )
            }
        } else {
            val login = SessionManager.getLoginData()
            if (login != null) {
                // The secondary phone type is not sent: updateContactInfo always sends 1.
                getProfileViewModel().updateContactInfo(
                    login.uuid,
                    4,
                    this.profileData?.phone ?: "",
                    this.profileData?.phoneTypeId?.let { AppUtils.parseIntOr(1, it) } ?: 1,
                    this.profileData?.name ?: "",
                    this.profileData?.email ?: "",
                    email,
                    password,

                    AppUtils.orDefaultValue(SupportLinks.Companion.getCurrentAccount()?.customerNumber), resultKey = "SET_EMAIL_TAG"
                )
            }
        }
    }


    /**
     * Detaches the listener while setting the switch, so the programmatic change does not reach
     * switchListener and start a push-token request. It then reattaches the same listener.
     */
    fun setPushCheckedSilently(isChecked: Boolean) {
        binding!!.notificationSwitch.setOnCheckedChangeListener(null as OnCheckedChangeListener?)
        binding!!.notificationSwitch.isChecked = isChecked
        binding!!.notificationSwitch.setOnCheckedChangeListener(switchListener)
    }

    /**
     * Stores the inputs for a retry. When the editor field has type 2, the primary phone row in
     * showProfileItems, the number and its type replace the primary ones and the second argument
     * is 1. Otherwise the primary phone is copied, the number goes in as the secondary one and the
     * second argument is 2. Both branches send request type 3 with SET_PHONE_TAG.
     */
    fun setPhone(number: String, phoneExtension: Int, phoneName: String) {
        this.phoneType = phoneExtension
        this.pendingPhone = number
        this.pendingPhoneType = phoneName
        hideKeyboard()
        if (this.editFieldType != null && this.editFieldType?.type == 2) {
            val login = SessionManager.getLoginData()
            if (login != null) {
                getProfileViewModel().updateContactInfo(
                    login.uuid,
                    1,
                     number,
                     this.phoneType,
                     this.profileData?.name ?: "",
                     this.profileData?.email ?: "",
                     this.profileData?.preferredContactHours ?: "",
                     this.pendingPhoneType,
                    AppUtils.orDefaultValue(profileData?.customerNumber),
                     3, "SET_PHONE_TAG"
                )
            }
        } else {
            val login = SessionManager.getLoginData()
            if (login != null) {
                getProfileViewModel().updateContactInfo(
                    login.uuid,
                    2,
                    this.profileData?.phone ?: "",
                    this.profileData?.phoneTypeId?.let { AppUtils.parseIntOr(1, it) } ?: 1,
                    number,
                    this.profileData?.email ?: "",
                    this.profileData?.preferredContactHours ?: "",
                    customerNumber = AppUtils.orDefaultValue(profileData?.customerNumber),
                    requestType = 3, resultKey = "SET_PHONE_TAG"
                )
            }
        }
    }

    /**
     * Nothing is sent without login data, and the arguments are not stored here.
     */
    fun setUsername(username: String, password: String) {
        hideKeyboard()
        val login = SessionManager.getLoginData()
        if (login != null) {
            getProfileViewModel().setUsername(login.uuid, username, password)
        }
    }

    private var emailVerified = false
    var editFieldType: FormField? = null
    /**
     * Joins the first name with the middle and last names that AppUtils.isNotEmpty accepts,
     * separated by spaces. It then starts passkey creation with the listener from
     * resultCallbackLazy, which handles the loader and failures.
     */
    fun requestCredentialOptions() {
        val profileFormData = profileData
        if (profileFormData != null) {

            var name: String = profileFormData.firstName
            if (AppUtils.isNotEmpty(profileFormData.middleName)) {
                name = name + " " + profileFormData.middleName
            }
            if (AppUtils.isNotEmpty(profileFormData.lastName)) {
                name = name + " " + profileFormData.lastName
            }

            getPasskeyViewModel().startMakeCredential(
                name,
                profileFormData.userId,
                resultCallbackLazy.value
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is created here and is non-null from this point until onDestroyView.
        binding = ProfileBinding.inflate(inflater, container ,false)
        return binding!!.root
    }

    /**
     * Drops the binding so the destroyed views are not held while the fragment instance remains.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // After onDestroyView, every binding!! access in this class throws. Calls that touch the
        // views must happen between onCreateView and onDestroyView.
        binding = null
    }

    /**
     * Only insets and the module fetch happen here. Lists and data are not set up until the
     * DispatchAdapter callback runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.applyInsets(binding!!.container)
        hideKeyboard()
        AuditLogger.fetchModules(
            this.mainViewModel,
            listOf(ChannelType.Common to ChannelRole.None,ChannelType.MyProfile to ChannelRole.None),
            DispatchAdapter(this,6)
        )
    }

    fun getProfileViewModel(): MyProfileViewModel {
        return profileViewModelDelegate.value as MyProfileViewModel
    }

    /**
     * Created with the fragment. setPushCheckedSilently reattaches this same instance, so all
     * switch handling stays in one dispatcher.
     */
    private val switchListener: OnCheckedChangeListener = CheckedChangeDispatcher(this, 5)

    /** The push-notification switch's listener (CheckedChangeDispatcher 5: setSwitchOn / setSwitchOff). */
    val checkedChangeListener: OnCheckedChangeListener get() = switchListener


    /**
     * These return cached instances, so removeItemDecoration in setLayoutMode finds the same
     * objects it added before.
     */
    private fun itemDecoration(): RecyclerView.ItemDecoration {
        return listDecorationLazy.value
    }

    private fun dividerDecoration(): RecyclerView.ItemDecoration {
        return headerAdapterLazy.value
    }

    /**
     * Applies to optionsList, the marketing cards. Both decorations are removed before one is
     * added, because adding the same decoration again would stack a second copy on each toggle.
     * Grid pairs the header decoration with the flexbox manager, and list pairs ListItemDecoration
     * with the linear manager.
     */
    fun setLayoutMode(isGrid: Boolean) {
        val recyclerView: RecyclerView = binding!!.optionsList
        val itemDecoration: RecyclerView.ItemDecoration = itemDecoration()
        recyclerView.removeItemDecoration(itemDecoration)
        val divider: RecyclerView.ItemDecoration = this.dividerDecoration()
        recyclerView.removeItemDecoration(divider)
        val layoutManager: RecyclerView.LayoutManager
        if (isGrid) {
            binding!!.btnViewMode
                .setIconResource(2131231074)
            recyclerView.addItemDecoration(this.dividerDecoration())
            layoutManager = flexLayoutManagerLazy.value as FlexboxLayoutManager
        } else {
            binding!!.btnViewMode
                .setIconResource(2131231043)
            recyclerView.addItemDecoration(this.itemDecoration())
            layoutManager = linearLayoutManagerLazy.value as LinearLayoutManager
        }

        recyclerView.layoutManager = layoutManager
    }


    /**
     * Sets the subtitle of the first row whose type matches, then redraws the whole list. For
     * example, type 7 updates the password row. If no row matches, the rows stay unchanged but the
     * list is still notified. The cast needs setupViews to have attached the ProfileAdapter. The
     * next showProfileItems rebuild replaces any value set here.
     */
    fun updateItemValue(type: Int, newValue: String) {

        val adapter = binding!!.settingsList
            .getAdapter() as ProfileAdapter


        val itemCount = adapter.items.size
        for (i in 0..<itemCount) {
            if ((adapter.items.get(i) as FormField).type == type) {
                (adapter.items.get(i) as FormField).subTitle = newValue
                break
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        return createToolbarDialog(
            formatResourceStrings(2131952042, 2131952043)
        )
    }

    /** Whether the marketing categories show as a grid (the view-mode button toggles it). */
    private var gridMode = false

    /** Whether the user has an authenticator app registered (from the loaded profile). */
    var authenticatorRegistered = false

    /** The lists' adapters, then the profile of the signed-in user is loaded. */
    fun setupViews() {
        // Starts with the current layout mode and the contact section collapsed, then loads the
        // profile once the adapters are attached.
        val binding = binding!!
        binding.settingsList.adapter = itemAdapterLazy.value
        binding.optionsList.adapter = accountAdapterLazy.value
        setLayoutMode(gridMode)
        setDetailsExpanded(false)
        loadUserDetailById()
    }

    fun setupListeners() {
        // gridMode is a field, so it outlives view recreation and setupViews restores the last
        // mode.
        binding!!.btnViewMode.setOnClickListener {
            gridMode = !gridMode
            setLayoutMode(gridMode)
        }
    }

    /** Rebuilds the rows; in edit mode a tap on a row opens its editor. */
    fun setEditMode(editable: Boolean) {
        // editMode is passed into every row as its editable flag, so the rows must be rebuilt for
        // a change to show.
        editMode = editable
        showProfileItems()
    }

    /** The edit buttons switch edit mode. */
    fun handlePrimaryClick() {
        setEditMode(!editMode)
    }

    /** The two-factor switch asks for the opposite of the current state. */
    fun handleSecondaryClick() {
        updateTfa()
    }

    /**
     * The event is reported before UiHelper.logout runs.
     */
    fun handleDefaultClick() {
        logAnalyticsEvent("Navigating to logout screen", "Logout", 1)
        UiHelper.logout(requireActivity())
    }

    /** Shows or hides the contact section; the toggle shows which way it will go. */
    fun setDetailsExpanded(expanded: Boolean) {
        // Returns early once the views are gone, unlike the methods that use binding!!.
        val b = binding ?: return
        val visibility = if (expanded) View.VISIBLE else View.GONE
        for (view in listOf(b.contactTitle, b.emailTitle, b.changeEmailButton, b.phoneTitle, b.changePhoneButton)) {
            view.visibility = visibility
        }
        b.expandToggle.text = if (expanded) "\u2212" else "+"
    }

    /**
     * The two-factor switch follows the loaded profile; the authenticator set-up link shows while
     * two-factor is on and no authenticator app is registered.
     */
    fun setupTwoFactor() {
        // Both the profile and the views must exist. authenticatorRegistered must be set before
        // this runs; for example, enabled two-factor with false here shows the set-up link.
        val b = binding ?: return
        val state = profileData ?: return
        b.tfaSwitch.isChecked = state.isTfaEnabled
        b.tfaAuthenticationSetUp.visibility = if (state.isTfaEnabled && !authenticatorRegistered) View.VISIBLE else View.GONE
    }

    /** The push-notification switch registers or removes this device's push token. */
    fun setSwitchOn() = updatePushToken(true)

    fun setSwitchOff() = updatePushToken(false)

    /**
     * Nothing is sent without login data. A null selected account passes null account numbers. The
     * token is read from the KEY_PUSH_TOKEN preference and cast to String.
     */
    private fun updatePushToken(enabled: Boolean) {
        val login = SessionManager.getLoginData() ?: return
        val account = SelectedAccountHolder.getSelectedAccount()
        val token = app.views.ViewFinder.getPref("", "KEY_PUSH_TOKEN") as String
        if (enabled) {
            getNotificationViewModel().setPushToken(token, account?.getServiceAccountNumber(), login.userId, account?.getCustomerNumber())
        } else {
            getNotificationViewModel().deletePushToken(token, account?.getServiceAccountNumber(), login.userId, account?.getCustomerNumber())
        }
    }

    /** Runs the request named by [tag] again (the retry of an error message). */
    fun showError(tag: String?) {
        handleApiTag(tag)
    }

    /** A failed request's message, with a retry of the request named by [tag]. */
    fun showRequestError(message: String, tag: String?) {
        // Nothing shows once the fragment has no activity. The snackbar's action replays the
        // tagged request through handleApiTag.
        val host = activity ?: return
        UiHelper.showActivitySnackbar(host, message, -2, formatResourceStrings(2131953610, 2131953611), View.OnClickListener { handleApiTag(tag) })
    }

    /** A row's new value, e.g. the password after it was changed. */
    fun updateValue(fieldType: Int, value: String) {
        updateItemValue(fieldType, value)
    }

    /** The authenticator app was verified: the profile is loaded again. */
    fun onVerificationComplete() {
        loadUserDetailById()
    }

    /** The saved marketing preferences are loaded again. */
    fun refreshProfile() {
        loadMarketingPreferences()
    }

    /** An e-mail editor's result: [type] 5 is the primary e-mail, 6 the alternate one; [extra] is the password. */
    fun applySelection(payload: String?, type: Int, extra: String?) {
        setEmail(payload.orEmpty(), type, extra.orEmpty())
    }

    /** The profile rows from the loaded profile, editable in edit mode. */
    fun showProfileItems() {
        // Rebuilds all seven rows from profileData and clears values set earlier by
        // updateItemValue. The row types 0, 1, 2, 3, 5, 6 and 7 are what updateItemValue and
        // setPhone's type-2 check match on. The name row joins the non-blank parts; for example,
        // "Ana", " ", "Ruiz" gives "Ana Ruiz". The user name row comes from the userName field,
        // not the profile.
        val state = profileData ?: return
        val items = itemAdapterLazy.value.items
        items.clear()
        val name = listOf(state.firstName, state.middleName, state.lastName).filter { it.isNotBlank() }.joinToString(" ")
        items.add(FormField(0, getString(R.string.profile_row_username), userName, editMode, getString(R.string.profile_row_required), "", 50))
        items.add(FormField(1, getString(R.string.profile_row_name), name, editMode, getString(R.string.profile_row_required), "", 100))
        items.add(FormField(2, getString(R.string.profile_row_phone), state.primaryPhone, editMode, getString(R.string.Common_EmptyPhone), getString(R.string.Common_InvalidPhone), 10))
        items.add(FormField(3, getString(R.string.profile_row_alt_phone), state.secondaryPhone, editMode, getString(R.string.Common_EmptyPhone), getString(R.string.Common_InvalidPhone), 10))
        items.add(FormField(5, getString(R.string.profile_row_email), state.email, editMode, getString(R.string.Common_EmptyEmail), getString(R.string.Common_InvalidEmail), 100))
        items.add(FormField(6, getString(R.string.profile_row_alt_email), state.alternateEmail, editMode, getString(R.string.Common_EmptyEmail), getString(R.string.Common_InvalidEmail), 100))
        items.add(FormField(7, getString(R.string.profile_row_password), "********", editMode, getString(R.string.profile_row_required), "", 50))
        itemAdapterLazy.value.notifyDataSetChanged()
    }

    companion object {
        /** Reports a "My Profile" navigation event for [fragment]. */
        @JvmStatic
        fun trackNavigation(fragment: DashboardFragment, action: String, label: String, count: Int, flags: Int) {
            // A static entry point that forwards the action, label and count to logAnalyticsEvent
            // on the given fragment.
            fragment.logAnalyticsEvent(action, label, count)
        }
    }

}
