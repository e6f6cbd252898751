package app.account.password

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.TextView
import app.base.ToolbarConfig
import app.base.createToolbarDialog
import app.base.trackEvent
import app.stopservice.FunctionObserver
import app.account.ResultObserver
import app.attachment.ui.CheckedChangeDispatcher
import app.binding2.ProfileBinding
import app.collections.CollectionUtils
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
import net.ApiClient
import audit.AuditLogger
import app.solvifen.PasskeyEndpoints
import passkey.PasskeyViewModel

class DashboardFragment : HiltFragment(){
    private var binding: ProfileBinding? = null
    private var editDialog: DialogFragment? = null
    private var profileData: NameFormState? = null
    private var email: String = ""
    private var password: String = ""
    private var pendingPhone: String = ""
    private var pendingPhoneType: String = ""
    private var phoneNumber: String? = ""
    private var selectedType: Int = 0
    private var phoneType: Int = 0
    private var userName: String = ""
    private val marketingAlerts = ArrayList<Category>()
    private val accountAdapterLazy = lazy {
        AccountCardAdapter(marketingAlerts, object :CardViewClickListener{
            override fun onCardItemClick(categoryItem: Category?) {
                // categoryItem must be non-null and already present in marketingAlerts, compared
                // with equals. Otherwise indexOf returns -1 and the assignment throws.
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
        // This is lazy because requireActivity() throws if the fragment is not attached when it is
        // first read.
        HeaderItemDecoration(requireActivity(), accountAdapterLazy.value)
    }
    private val itemAdapterLazy = lazy {
        ProfileAdapter(ArrayList())
    }
    private val flexLayoutManagerLazy = lazy {
        FlexboxLayoutManager(requireActivity())
    }

    private val linearLayoutManagerLazy = lazy {
        LinearLayoutManager(requireActivity())
    }


    private val profileViewModelDelegate: Lazy<MyProfileViewModel> = viewModels()

    private val tfaViewModelDelegate: Lazy<NotificationPreferenceViewModel> = viewModels()

    private val resultCallbackLazy = lazy {
        // A null credential is ignored. A null userId is sent as an empty string.
        ReadUsageStreamLambda { credential ->
            if (credential != null) {
                hideKeyboard()

                getPasskeyViewModel().registerCredential(
                    credential,
                    AppUtils.nullToEmpty(profileData?.userId)
                )
            }
        }
    }

    // Reports a "My Profile" event in the "Account" category.
    fun logAnalyticsEvent(action: String, label: String, count: Int = 1) {
        trackEvent(this, "Account", "My Profile", label, action, SessionManager.getAccountNumber(), count, HashMap())
    }

    fun deletePasskey() {
        hideKeyboard()
        val data: MutableMap<String, Any?> = HashMap()
        val login = SessionManager.getLoginData()
        // If there is no login, "uuid" is still sent, with an empty value. The other requests
        // leave the key out instead.
        data["uuid"] = AppUtils.nullToEmpty(login?.uuid)
        ApiClient.sendPost(
            getPasskeyViewModel().service,
            PasskeyEndpoints.DELETE_PASSKEY,
            "DELETE_PASSKEY",
            data
        )
    }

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

    fun loadMarketingPreferences() {
        hideKeyboard()
        val data: MutableMap<String, Any?> = HashMap()
        val login = SessionManager.getLoginData()
        // With no login, the request is sent without the user key.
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

    fun updateTfa() {
        val userProfile = profileData
        if (userProfile != null) {
            // This is computed from the state before the toggle. It is true only when TFA is both
            // required and currently enabled.
            this.emailVerified = userProfile.isTfaRequired == true && userProfile.isTfaEnabled
            hideKeyboard()
            // Requests the opposite of the current TFA state. With no profileData loaded, nothing
            // is sent.
            getNotificationViewModel().updateTfa(userProfile.id, !userProfile.isTfaEnabled)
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

    /**
     * The ViewModels are created on first access, with this fragment as their owner.
     */
    private fun getNotificationViewModel(): NotificationPreferenceViewModel {
        return tfaViewModelDelegate.value as NotificationPreferenceViewModel
    }

    fun loadUserDetailById() {
        if (SessionManager.getLoginData() != null) {
            hideKeyboard()
            // Does nothing when there is no login data.
            getProfileViewModel().getUserDetail(SessionManager.getLoginData()!!.uuid)
        }
    }

    fun getPasskeyViewModel(): PasskeyViewModel {
        return passkeyViewModelDelegate.value as PasskeyViewModel
    }

    private var phoneExtension: String? = ""

    private var pendingValue: String = ""

    private val passkeyViewModelDelegate: Lazy<PasskeyViewModel> = viewModels()

    fun showMarketingPreferenceDialog() {
        val fragName = "EditMarketPreferenceDialogFragment"
        val fragment: Fragment? = childFragmentManager.findFragmentByTag(fragName)
        val dialog = if (fragment is DialogFragment) fragment else null
        // Nothing happens while the dialog is showing. A fragment under this tag that is not a
        // DialogFragment is treated as absent.
        if (dialog == null || !dialog.isVisible) {

            var categoryList = ArrayList<Category>()
            // Each Category is rebuilt with the constructor, so the dialog gets its own objects
            // rather than the entries held in marketingAlerts.
            for (data in marketingAlerts) {
                categoryList.add(
                        Category(
                            data.categoryId,
                            data.categoryName,
                            data.marketingCategoryAttribute1,
                            data.marketingCategoryAttribute2,
                            data.isSelected
                        )
                )
            }
            val ft = childFragmentManager
            val bundle = Bundle()
            bundle.putParcelableArrayList("com.pelnelio.scm.EXTRA_MARKETING_ALERT_LIST", categoryList)
            val fragmentNew = MarketingPreferencesFragment.newInstance(bundle,this)
            val fragment = ft.findFragmentByTag(fragName)
            // Checks again so that a fragment already added under this tag, even if not visible,
            // is not added a second time.
            if (fragment?.isAdded != true) {
                fragmentNew.show(ft, fragName)
            }
        }
    }

    override fun observeViewModels() {
        // Observers tied to this fragment stop receiving updates once the fragment is destroyed.
        getPasskeyViewModel().credentialCreatedLiveData.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 3)))
        // This observer is tied to the activity's lifecycle rather than this fragment's, so it
        // stays active until the activity is destroyed.
        getProfileViewModel().setPhoneLiveData.observe(requireActivity(), FunctionObserver(23,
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
        getProfileViewModel().setUsernameLiveData.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 11)))
        getProfileViewModel().setEmail.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 1)))
        getPasskeyViewModel().deletePasskeyLiveData.observe(this, FunctionObserver(23,
            FragmentOnViewCreatedLambda(this, 2)))
        // One result handler is shared by all three view models
        val resultObserver = ResultObserver(this,19)
        getProfileViewModel().resultLiveData.observe(this, resultObserver)
        getNotificationViewModel().resultLiveData.observe(this, resultObserver)
        getPasskeyViewModel().resultLiveData.observe(this, resultObserver)
    }

    /**
     * Re-sends the request named by apiTag, using the values kept in fields by the earlier call
     * (email, password, selectedType, pendingPhone, phoneType, pendingPhoneType). A null tag or an
     * unlisted tag does nothing.
     */
    fun handleApiTag(apiTag: String?) {
        if (apiTag != null) {
            when (apiTag) {
                "REGISTER_TFA_APP" -> {
                    this.registerTfaApp()
                }

                "MAKE_CREDENTIALS" -> {
                    val credential = getPasskeyViewModel().credential
                    if (credential != null) {
                        hideKeyboard()
                        getPasskeyViewModel().sendAttestation(credential, AppUtils.nullToEmpty(profileData?.userId))
                    }
                }
                "SET_PHONE_TAG" -> {
                    // A phone retry happens only if a number was stored and an edit field type is
                    // set. Otherwise setPhone would take its fallback branch with a blank number.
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
                    // Retries with the stored userName and password, which setUsername itself does
                    // not update.
                    setUsername(this.userName, this.password)
                }
                "MAKE_CREDENTIALS_OPTIONS" -> {
                    this.requestCredentialOptions()
                }

                "GET_USER_DETAIL_BY_ID_TAG" -> {
                    this.loadUserDetailById()
                }

                "USERNAME_AVAILABLE_TAG" -> {
                    hideKeyboard()
                    setUsername(this.userName, this.password)
                }
                "SET_EMAIL_TAG" -> {
                    this.setEmail(this.email, this.selectedType, this.password)
                }

                "DELETE_PASSKEY" -> {
                    this.deletePasskey()
                }


            }
        }
    }

    /**
     * The arguments are stored before anything else so that a "SET_EMAIL_TAG" retry can resend the
     * same values. With no login data, nothing is sent.
     */
    fun setEmail(email: String, changeEmailReason: Int, password: String) {
        this.email = email
        this.password = password
        this.selectedType = changeEmailReason
        hideKeyboard()
        // Reason 5 goes through updateContactInfo. Every other reason goes through
        // registerWithDefaults. The other contact fields are filled from profileData so that they
        // are sent back unchanged.
        if (changeEmailReason == 5) {
            val login = SessionManager.getLoginData()
            if (login != null) {
                getProfileViewModel().updateContactInfo(
                     accountId = login.uuid,
                     changeMode=3,
                     savedUserPhone = this.profileData?.phone ?: "",
                     preferredContactMethodId = this.profileData?.phoneTypeId?.let { AppUtils.parseIntOr(1, it) } ?: 1,
                     name = this.profileData?.name ?: "",
                     extension = this.profileData?.extension?.let { AppUtils.parseIntOr(0, it) } ?: 0,
                     preferredContactHours = this.profileData?.preferredContactHours ?: "",
                     email = email,
                     password = password,
                     customerNumber = AppUtils.orDefaultValue(SupportLinks.Companion.getCurrentAccount()?.customerNumber),
                     updateType = 2, apiTag = "SET_EMAIL_TAG"
                )
            }
        } else {
            val login = SessionManager.getLoginData()
            if (login != null) {
                getProfileViewModel().registerWithDefaults(
                    login.uuid,
                    4,
                    this.profileData?.phone ?: "",
                    this.profileData?.phoneTypeId?.let { AppUtils.parseIntOr(1, it) } ?: 1,
                    this.profileData?.name ?: "",
                    this.profileData?.extension?.let { AppUtils.parseIntOr(0, it) } ?: 0,
                    this.profileData?.email ?: "",
                    email,
                    password,

                    AppUtils.orDefaultValue(SupportLinks.Companion.getCurrentAccount()?.customerNumber), apiTag = "SET_EMAIL_TAG"
                )
            }
        }
    }


    fun setPushCheckedSilently(isChecked: Boolean) {
        // The listener is detached while isChecked is set, so this programmatic change does not
        // reach switchListener and is not handled as a user toggle. It is then reattached so later
        // user taps are still handled.
        binding!!.switchPushNotification.setOnCheckedChangeListener(null as OnCheckedChangeListener?)
        binding!!.switchPushNotification.isChecked = isChecked
        binding!!.switchPushNotification.setOnCheckedChangeListener(switchListener)
    }

    /**
     * The second argument is stored as phoneType, and handleApiTag passes it back in the same
     * position on retry. With no login data, nothing is sent.
     */
    fun setPhone(number: String, phoneExtension: Int, phoneName: String) {
        this.phoneType = phoneExtension
        this.pendingPhone = number
        this.pendingPhoneType = phoneName
        hideKeyboard()
        // Only an edit field of type 2 uses updateContactInfo. When editFieldType is null or has
        // any other type, the call goes through registerWithDefaults.
        if (this.editFieldType != null && this.editFieldType?.type == 2) {
            val login = SessionManager.getLoginData()
            if (login != null) {
                getProfileViewModel().updateContactInfo(
                    login.uuid,
                    1,
                     number,
                     this.phoneType,
                     this.profileData?.name ?: "",
                     this.profileData?.extension?.let { AppUtils.parseIntOr(0, it) } ?: 0,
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
                getProfileViewModel().registerWithDefaults(
                    login.uuid,
                    2,
                    this.profileData?.phone ?: "",
                    this.profileData?.phoneTypeId?.let { AppUtils.parseIntOr(1, it) } ?: 1,
                    number,
                    phoneExtension,
                    this.profileData?.email ?: "",
                    this.profileData?.preferredContactHours ?: "",
                    customerNumber = AppUtils.orDefaultValue(profileData?.customerNumber),
                    updateType = 3, apiTag = "SET_PHONE_TAG"
                )
            }
        }
    }

    fun setUsername(username: String, password: String) {
        hideKeyboard()
        val login = SessionManager.getLoginData()
        // Without login data, no request is made and nothing is reported.
        if (login != null) {
            getProfileViewModel().setUsername(login.uuid, username, password)
        }
    }

    private var emailVerified = false
    private var editFieldType: FormField? = null
    fun requestCredentialOptions() {
        val profileFormData = profileData
        if (profileFormData != null) {

            // Joins the non-empty name parts with single spaces. For example, first "Ann", middle
            // "", last "Roe" gives "Ann Roe".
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
        // The binding is created here and is non-null from this point until onDestroy.
        binding = ProfileBinding.inflate(inflater, container ,false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, every binding!! access in this class throws. Calls that touch the views must
        // happen between onCreateView and here.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.applyInsets(binding!!.container)
        hideKeyboard()
        // Requests the Common and MyProfile modules, both with ChannelRole.None.
        AuditLogger.fetchModules(
            this.mainViewModel,
            CollectionUtils.listOf(ChannelType.Common to ChannelRole.None,ChannelType.MyProfile to ChannelRole.None),
            DispatchAdapter(this,6)
        )
    }

    fun getProfileViewModel(): MyProfileViewModel {
        return profileViewModelDelegate.value as MyProfileViewModel
    }

    private val switchListener: OnCheckedChangeListener = CheckedChangeDispatcher(this, 5)


    private fun itemDecoration(): RecyclerView.ItemDecoration {
        return listDecorationLazy.value
    }

    private fun dividerDecoration(): RecyclerView.ItemDecoration {
        return headerAdapterLazy.value
    }

    fun setLayoutMode(isGrid: Boolean) {
        val recyclerView: RecyclerView = binding!!.rvMarketingAlerts
        val itemDecoration: RecyclerView.ItemDecoration = itemDecoration()
        // Both decorations are removed first, and they are the same lazy instances each time. This
        // keeps repeated calls from stacking decorations. Removing one that is not attached has no
        // effect.
        recyclerView.removeItemDecoration(itemDecoration)
        val divider: RecyclerView.ItemDecoration = this.dividerDecoration()
        recyclerView.removeItemDecoration(divider)
        val layoutManager: RecyclerView.LayoutManager
        if (isGrid) {
            binding!!.btnViewMode
                .setIconResource(2131231074)
            recyclerView.addItemDecoration(this.dividerDecoration())
            // The layout manager instances are created once and reused on every toggle.
            layoutManager = flexLayoutManagerLazy.value as FlexboxLayoutManager
        } else {
            binding!!.btnViewMode
                .setIconResource(2131231043)
            recyclerView.addItemDecoration(this.itemDecoration())
            layoutManager = linearLayoutManagerLazy.value as LinearLayoutManager
        }

        recyclerView.layoutManager = layoutManager
    }


    fun updateItemValue(type: Int, newValue: String) {

        // Throws if the adapter is missing or is not a ProfileAdapter.
        val adapter = binding!!.rvProfileItems
            .getAdapter() as ProfileAdapter


        val itemCount = adapter.items.size
        // Only the first item with a matching type is updated. If nothing matches, the list is
        // left unchanged but is still refreshed.
        for (i in 0..<itemCount) {
            if ((adapter.items.get(i)).type == type) {
                (adapter.items.get(i)).subTitle = newValue
                break
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        return createToolbarDialog(
            this,
            getCombinedString(2131952042, 2131952043)
        )
    }

}
