/*
 * Shows the guest users of the logged-in owner and drives the invite, resend and revoke actions
 * for them. fetchGuestUsers and resendInvitation send requests through guestViewModel, and the
 * answers come back through the LiveData wired in observeViewModel. listUpdated replaces
 * guestUsers and calls updateContent, which rebuilds the list adapter. Failed requests can be
 * replayed by tag through handleTagAction, which uses selectedUser for revoke and resend.
 * openGuestUserForm registers a result listener before adding the form, so that a result on
 * "invite_update_user" reloads the list.
 */
package app.account.guest

import app.base.BaseActivity
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.base.ToolbarItem
import app.registration.ui.FieldAdapter
import app.adapterdelegate.DelegatedAdapter
import app.collections.CollectionUtils
import app.common.ChannelRole
import app.common.ChannelType
import app.account.guest.GuestDialogs as DialogUtils
import app.util.SessionManager
import app.util.SupportLinks
import app.util.gone
import app.util.visible
import app.adapter.AdapterDelegates
import audit.AuditLogger
import app.notificationpref.NotificationPreferenceViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import app.account.guest.GuestToolbarAction as ToolbarAction
import app.util4.StringResolver
import app.forms.ChipViewHolder
import app.callback2.PasswordValidationListener as FormResultListener
import guestaccess.GuestUser
import org.json.JSONArray
import org.json.JSONObject
import app.guestuser.adapter.ModuleData
import app.guestuser.viewmodel.GuestUserViewModel

class GuestUserFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: GuestListBinding? = null
    /**
     * Read by handleTagAction to retry revoke or resend; while it is null, those retries do
     * nothing.
     */
    var selectedUser: GuestUser? = null

    val guestViewModel: GuestUserViewModel by viewModels()
    val accountViewModel: NotificationPreferenceViewModel by viewModels()

    /**
     * One binder is shared by every adapter that updateContent builds.
     */
    private val itemClickHandler = GuestRowBinder(this)

    /**
     * The key and bundle are ignored, so any result on the registered key reloads the whole list.
     */
    private val resultListener = FragmentResultListener { _, _ ->
        fetchGuestUsers()
    }

    /**
     * Replaced in full on every listUpdated emission and read by updateContent.
     */
    val guestUsers = ArrayList<GuestUser>()

    /**
     * Requires a live view, because binding is read with !! and is null before onCreateView and
     * after onDestroyView.
     */
    fun updateContent() {
        val content = binding!!
        if (guestUsers.isEmpty()) {
            content.rcvGuestUser.gone()
            content.llInviteDesc.visible()
        } else {
            content.rcvGuestUser.visible()
            content.llInviteDesc.gone()
            // A fresh adapter is built on every call, with each guest wrapped in ModuleData and
            // rendered under view type 1.
            val data = ArrayList<ModuleData>()
            guestUsers.forEach {
                data.add(ModuleData(it))
            }

            binding!!.rcvGuestUser.adapter = FieldAdapter(data, AdapterDelegates().apply {
                add(1, DelegatedAdapter(itemClickHandler))
            })
        }
        // The invite button, with or without guests, is hidden unless the current account is
        // enabled and is not a non-owner; a null account hides it too.
        if (SupportLinks.getCurrentAccount()?.enabled == true && SupportLinks.getCurrentAccount()?.isNotOwner() != true) {
            updateAccountCountText()
        } else {
            binding!!.btnInviteUser.gone()
        }
        // The container is made visible in both branches, after choosing between the list and the
        // empty-state text.
        content.clGuestUsers.visible()
    }

    fun trackEvent(itemName: String, action: String) {
        // The category and screen name are fixed; each event carries the value generateSessionId
        // returns at that moment and a count of 1.
        logAnalyticsEvent("Account", "Guest User", itemName, action, SessionManager.generateSessionId(), 1)
    }

    fun fetchGuestUsers() {
        // Without login data, no loading indicator starts and no request is sent.
        val accountOption = SessionManager.getLoginData() ?: return
        baseStartLoading()
        val ownerUuid = accountOption.userId
        // The list arrives later through the observers in observeViewModel, not as a return value.
        guestViewModel.fetchGuestUserList(ownerUuid)
    }

    // Repeats the request that belongs to the given tag
    private fun handleTagAction(tag: String) {
        // Unknown tags fall through with no effect, and the revoke retry reopens the confirmation
        // rather than revoking directly.
        when (tag) {
            "GET_GUEST_USERS_TAG" -> fetchGuestUsers()
            "REVOKE_GUEST_USER" -> selectedUser?.let { confirmRevokeAccess(it) }
            "RESEND_INVITATION" -> selectedUser?.let { resendInvitation(it) }
        }
    }

    /**
     * A null argument gives the form arguments with no user string; otherwise the guest is
     * flattened to JSON so it fits in a Bundle string.
     */
    fun openGuestUserForm(defaultRole: GuestUser?) {
        val guestUserBundle = Bundle()
        if (defaultRole != null) {
            val userJson = JSONObject()
            userJson.put("roleId", defaultRole.roleId)
            userJson.put("roleName", defaultRole.roleName)
            userJson.put("firstName", defaultRole.firstName)
            userJson.put("lastName", defaultRole.lastName)
            userJson.put("status", defaultRole.status)
            userJson.put("guestId", defaultRole.guestId)
            userJson.put("guestEmail", defaultRole.guestEmail)
            userJson.put("guestPhone", defaultRole.guestPhone)
            userJson.put("accessExpiryDate", defaultRole.accessExpiryDate)
            userJson.put("dateCreated", defaultRole.dateCreated)
            userJson.put("statusName", defaultRole.statusName)
            userJson.put("guestIdentifier", defaultRole.guestIdentifier)
            val accountNumbers = JSONArray()
            for (account in defaultRole.accounts) {
                accountNumbers.put(account.toJson())
            }
            // Each linked account is serialized by its own toJson and stored in order as an array
            // under the accountNumber key.
            userJson.put("accountNumber", accountNumbers)
            guestUserBundle.putString("com.pelnelio.scm.USER", userJson.toString())
        }

        val guestUserFragment = InviteGuestUserFragment().apply {
            arguments = Bundle().apply { putAll(guestUserBundle) }
        }

        // If the host is not a BaseActivity, neither the result listener nor the form is added, so
        // the call has no visible effect.
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity
            // The listener is registered on the activity's manager with the activity as lifecycle
            // owner, before the form is added. Registering again for the same key replaces the
            // earlier listener.
            baseActivity.supportFragmentManager.setFragmentResultListener(
                "invite_update_user", baseActivity, resultListener
            )
            SupportLinks.addFragment(
                baseActivity.supportFragmentManager,
                guestUserFragment,
                InviteGuestUserFragment::class.java.simpleName,
                true,
                true
            )
        }
    }

    fun confirmRevokeAccess(user: GuestUser) {
        val title = getLabel(2131952012, 2131952013)
        val activity = requireActivity()
        val message = getLabel(2131952272, 2131952275)
        val negativeText = getLabel(2131952301, 2131952302)
        val positiveText = getLabel(2131952303, 2131952304)
        // The positive and negative listeners are built from the same two arguments in opposite
        // order, which selects different RevokeDialogListener constructors.
        DialogUtils.showAlertDialog(
            title,
            activity,
            message,
            positiveButtonText = positiveText,
            positiveClickListener = RevokeDialogListener(this, user),
            negativeButtonText = negativeText,
            negativeClickListener = RevokeDialogListener(user, this),
        )
    }

    fun resendInvitation(user: GuestUser) {
        val loginData = SessionManager.getLoginData() ?: return
        baseStartLoading()
        // The guest is identified by guestIdentifier, not guestId, and the owner by the login's
        // userId.
        guestViewModel.resendInvitation(loginData.userId, user.guestIdentifier)
    }

    override fun observeViewModel() {
        guestViewModel.actionTag.observe(this) { handleTagAction(it) }
        guestViewModel.listUpdated.observe(this) {
            // Clearing before adding means an empty emission switches the screen to the
            // empty-state text.
            guestUsers.clear()
            guestUsers.addAll(it)
            updateContent()
        }
        guestViewModel.openUserForm.observe(this) { openGuestUserForm(it) }
        guestViewModel.setRevokeUser.observe(this) { confirmRevokeAccess(it) }
        // The four result streams share one handler type, told apart by the code passed in: 0 for
        // the list, 1 for resend, 2 for revoke and 3 for errors.
        guestViewModel.guestUsersLiveData.observe(this) { GuestUserResultHandler(this, 0).invoke(it) }
        guestViewModel.resendLiveData.observe(this) { GuestUserResultHandler(this, 1).invoke(it) }
        guestViewModel.revokeLiveData.observe(this) { GuestUserResultHandler(this, 2).invoke(it) }
        guestViewModel.errorLiveData.observe(this) { GuestUserResultHandler(this, 3).invoke(it) }
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        // A fragment nested in a parent fragment gets no toolbar config of its own.
        if (parentFragment != null) return null
        // Both branches use the same resolved title. Only the feature-enabled branch adds items,
        // and the invite item only when invites are allowed, so its list holds zero or one item.
        return if (SupportLinks.isFeatureEnabled("Account.ManageUsers.AddAccess")) {
            val toolbarConfig = StringResolver.resolve(2131951952, 2131951963)
            val toolbarItems = ArrayList<ToolbarItem>()

            if (SessionManager.isInviteAllowed()) {
                toolbarItems += ToolbarItem(
                    getString(2131956407),
                    ToolbarAction(this, 7),
                    contentDescription = getLabel(2131952034, 2131952035)
                )
            }
            createSelectionDialog(toolbarConfig, toolbarItems, true)
        } else {
            createToolbarDialog(
                StringResolver.resolve(2131951952, 2131951963)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching, because the fragment framework adds the returned root to the
        // container itself.
        binding = GuestListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The binding is released in onDestroyView and cleared again here.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loading indicator starts here. Then the navigation event is logged with an empty
        // item name, before the audit call with the two channel pairs and a listener carrying code
        // 4.
        baseStartLoading()
        val moduleInfo = CollectionUtils.listOf(ChannelType.Common to ChannelRole.None, ChannelType.Account to ChannelRole.GuestUser)
        SessionManager.generateSessionId()
        trackEvent("", "Navigating to Guest User")
        AuditLogger.log(getBaseActivity(), moduleInfo, FormResultListener(this, 4))
    }

    companion object {
        /** Sends the request of a failed tag again (the error snackbar's retry). */
        @JvmStatic
        fun handleError(fragment: GuestUserFragment, tag: String?) {
            // A null tag is ignored; because the companion is inside the class, it can reach the
            // private handleTagAction.
            if (tag != null) fragment.handleTagAction(tag)
        }
    }
}
