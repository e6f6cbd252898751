/*
 * Shows the signed-in customer's service accounts in a list, lets one account become the default,
 * and rebuilds the list or moves to the dashboard as view-model results arrive. Requests start in
 * putDefaultServiceAddress, fetchAccountAddresses and handleRequestCode, and their results come
 * back through the observers set up in observeViewModel. Those observers read and update the
 * shared fields selectedAccount, pendingAddress and hasExistingAccounts. binding exists only from
 * onCreateView until onDestroy, and refreshAccountList needs it in that window while an activity
 * is attached.
 */
package app.account4

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.pelnelio.scm.R
import app.account.ResultObserver
import app.account.ScreenEventHandler
import app.account2.CustomerAccount
import app.account5.AccountViewModel
import app.accountdelegates.AccountItemDelegate
import app.registration.ui.FieldAdapter
import app.adapter.AdapterDelegates
import app.base.BaseFragment
import app.base.ResultDispatcher
import app.base.ToolbarConfig
import app.base.ToolbarItem
import app.binding.ClickHandler
import app.binding2.RecyclerBinding
import app.constants.CacheStore
import androidx.activity.result.contract.ActivityResultContracts
import app.data.sync.clearServiceAddresses
import app.dispatch3.DispatchAdapter
import resources.ResourceUtils
import app.common.ChannelRole
import app.common.ChannelType
import app.result.EventBus
import app.util5.SelectedAccountHolder
import app.sorting.AccountComparator
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.UiHelper
import app.viewmodel.DashboardViewModel
import audit.AuditLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import module.items.LinkAccountItem
import java.util.Collections

class AccountFragment : BaseFragment() {

    companion object {
        /**
         * Lets other classes reach the private logger through a fragment instance.
         */
        fun logAccountEvent(fragment: AccountFragment, action: String, details: String) {
            fragment.logAccountEvent(action, details)
        }
    }

    /**
     * When set, refreshAccountList marks the account with the same serviceAccountNumber as
     * selected. When null, the loaded flags stay as they are.
     */
    var selectedAccount: CustomerAccount? = null

    /**
     * Chooses which branch the address-tag observer takes once a new account list arrives.
     */
    var hasExistingAccounts = false

    /**
     * The account that putDefaultServiceAddress sends and that the success observer marks as
     * default. Both do nothing while it is null, and onDestroy clears it.
     */
    var pendingAddress: CustomerAccount? = null

    var binding: RecyclerBinding? = null

    var limit = 3

    private val accountViewModel: AccountViewModel by viewModels()

    private val dashboardViewModel: DashboardViewModel by viewModels()

    /**
     * The launcher is created in a field initializer because registerForActivityResult must be
     * called before the fragment is created.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultDispatcher(this, 6))

    private val screenEventHandler = ScreenEventHandler(this, 4)

    private val clickHandler = ClickHandler(this, 29)

    private fun logAccountEvent(action: String, details: String) {
        // Every event goes under the "Account" / "Account Information" category, with the value
        // from SessionManager.generateSessionId().
        trackEvent("Account", "Account Information", action, details, SessionManager.generateSessionId(), 1)
    }

    fun fetchAccountAddresses() {
        // Does nothing without login data. The result arrives in the accountAddressTags observer.
        val loginData = SessionManager.getLoginData()
        if (loginData != null) {
            accountViewModel.loadAccountAddressTags(loginData.userId)
        }
    }

    /**
     * Re-runs the request named by tag. Unknown or null values are ignored.
     */
    fun handleRequestCode(tag: String?) {
        // For example, "GET_ROLE_RIGHTS" shows progress and fetches role rights. The roleRights
        // observer then calls fetchAccountAddresses, so this tag leads on to an address reload.
        when (tag) {
            "GET_ACCOUNT_ADDRESS_TAG" -> fetchAccountAddresses()
            "PUT_DEFAULT_SERVICE_ADDRESS" -> putDefaultServiceAddress()
            "GET_ROLE_RIGHTS" -> {
                showProgress()
                dashboardViewModel.fetchRoleRights()
            }
        }
    }

    /**
     * Needs both login data and pendingAddress. If either is missing, no progress is shown and no
     * request is sent.
     */
    fun putDefaultServiceAddress() {
        val loginData = SessionManager.getLoginData()
        if (loginData != null) {
            val account = pendingAddress
            if (account != null) {
                showProgress()
                accountViewModel.setDefaultServiceAddress(account.serviceAccountNumber, loginData.userId, account.utilityId)
            }
        }
    }

    fun refreshAccountList() {
        @Suppress("UNCHECKED_CAST")
        val accounts = ResourceUtils.loadAccounts(2, null, Dispatchers.IO) as List<CustomerAccount>
        // Flag the account that matches the current selection
        if (selectedAccount != null) {
            // Each flag is overwritten. With the selection "100" and accounts "100" and "200", the
            // flags become true and false.
            for (account in accounts) {
                account.isSelected = account.serviceAccountNumber == selectedAccount!!.serviceAccountNumber
            }
        }
        // Sorting happens after the flags are set and sorts the list in place, so the loaded list
        // must be mutable.
        Collections.sort(accounts, AccountComparator(1))
        val items = ArrayList<Any>()
        for (account in accounts) {
            // The items hold one entry per account in sorted order, then at most one link entry.
            items.add(ModuleData(account))
        }
        // Adds the link entry only when the cached key is present and either the selected
        // account's role grants the link right or there are no cached items. getBottomSheetConfig
        // uses the same test, so keep the two in step.
        if (FormDataUtils.containsCachedValue("MyAccount.ServiceAccounts.LinkAccount") &&
                (FormDataUtils.checkRolePermission(AppUtils.orEmpty(SelectedAccountHolder.selectedAccount?.accountRole), "Account.ServiceAccount.LinkAccount") || !FormDataUtils.hasCachedItems())) {
            val linkItem = LinkAccountItem()
            linkItem.title = ""
            items.add(linkItem)
        }
        // The adapter is built only while the fragment has an activity, and binding must still be
        // non-null here.
        if (activity != null) {
            val currentBinding = binding!!
            val delegatesManager = AdapterDelegates()
            delegatesManager.addDelegate(22, AccountItemDelegate(clickHandler, 0.toByte()))
            delegatesManager.addDelegate(23, AccountItemDelegate(SwitchAccountClickListener(this, 0)))
            // A new adapter replaces the old one on every refresh instead of updating it.
            currentBinding.listView.adapter = FieldAdapter(items, delegatesManager)
        }
    }

    override fun observeViewModel() {
        // Each observer uses the fragment as lifecycle owner and takes an event's content only
        // once through getContentIfNotHandled.
        accountViewModel.defaultServiceAddressResult.observe(this) { event ->
            if (event.getContentIfNotHandled() != null) {
                dismissDialog()
                val account = pendingAddress
                if (account != null) {
                    // The pending account is marked default and stored as the selected account
                    // before the confirmation alert is shown.
                    account.defaultAccount = true
                    SelectedAccountHolder.updateSelectedAccount(account)
                    val message = formatResourceStrings(2131951904, 2131951905)
                    UiHelper.showAlertDialog(message, requireActivity(), positiveListener = SwitchAccountClickListener(this, 3))
                    logAccountEvent("Make Default", "Make Default is successful")
                }
            }
        }
        accountViewModel.accountAddressTags.observe(this) { event ->
            @Suppress("UNCHECKED_CAST")
            val list = event.getContentIfNotHandled() as List<CustomerAccount>?
            if (list != null) {
                // The holder gets the new list first, then the progress is dismissed and the list
                // is rebuilt.
                SelectedAccountHolder.setAccounts(list)
                dismissDialog()
                refreshAccountList()
                // With prior accounts and a non-empty result, the first entry becomes the
                // selection. With no prior accounts and an empty result, the stored accounts are cleared
                // off the main thread and the cached role rights dropped, then the app goes to the dashboard. Other
                // combinations stay on this screen.
                if (hasExistingAccounts && list.isNotEmpty()) {
                    // first() cannot fail here because the list was just checked to be non-empty.
                    val address = list.first()
                    SelectedAccountHolder.selectedAccount = address
                    EventBus.sendEvent(0)
                    UiHelper.navigateToDashboard(requireActivity())
                } else if (!hasExistingAccounts && list.isEmpty()) {
                    // lifecycleScope cancels this coroutine if the fragment is destroyed first, so
                    // the role reset and navigation then never run. The clearing runs on the IO
                    // dispatcher, and the rest resumes on the main thread.
                    lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            clearServiceAddresses()
                        }
                        CacheStore.currentRole = ""
                        CacheStore.roleRights.clear()
                        UiHelper.navigateToDashboard(requireActivity())
                    }
                }
            }
        }
        // A role-rights success always leads on to a fresh account-address load.
        dashboardViewModel.roleRights.observe(this) { event ->
            if (event.getContentIfNotHandled() != null) {
                fetchAccountAddresses()
            }
        }
        accountViewModel.errorLiveData.observe(this) { event ->
            val error = event.getContentIfNotHandled()
            if (error != null) {
                dismissDialog()
                // Any account view-model error dismisses the progress and shows its message in an
                // alert.
                UiHelper.showAlertDialog(error.message, requireActivity())
            }
        }
        // One ResultObserver instance receives the error streams of both view models.
        val resultObserver = ResultObserver(this, 16)
        dashboardViewModel.errorLiveData.observe(this, resultObserver)
        accountViewModel.errorLiveData.observe(this, resultObserver)
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        // The right toolbar item exists only under the same link condition as refreshAccountList.
        // Otherwise the list is empty, though rightItemEnabled is still set to true.
        val config = createToolbarDialog(ModuleRegistry.getModuleTitle("SERVICE_ACCOUNTS"))
        val rightItems: ArrayList<ToolbarItem>
        if (FormDataUtils.containsCachedValue("MyAccount.ServiceAccounts.LinkAccount") &&
                (FormDataUtils.checkRolePermission(AppUtils.orEmpty(SelectedAccountHolder.selectedAccount?.accountRole), "Account.ServiceAccount.LinkAccount") || !FormDataUtils.hasCachedItems())) {
            val title = getString(2131956267)
            val onClick = SwitchAccountClickListener(this, 0)
            val description = formatResourceStrings(2131953408, 2131953409)
            rightItems = arrayListOf(ToolbarItem(title, onClick, 1, description))
        } else {
            rightItems = ArrayList()
        }
        config.rightItemEnabled = true
        config.rightItems = rightItems
        return config
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and removed in onDetach with the same channel and handler. The two calls
        // must keep matching.
        EventBus.observe(4, this, screenEventHandler)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account, container, false)
        // Binds the view by hand. It throws a NullPointerException naming the resource if
        // view_list is missing, and the cast below requires a ConstraintLayout root.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.view_list)
        if (recyclerView == null) {
            val resourceName = view.resources.getResourceName(R.id.view_list)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val layout = view as ConstraintLayout
        binding = RecyclerBinding(layout, recyclerView)
        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingAddress = null
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.removeObserver(4, screenEventHandler)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list on every resume so the selection flags follow the current
        // selectedAccount.
        refreshAccountList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showProgress()
        // The module fetch covers two channel/role pairs and calls back through
        // DispatchAdapter(this, 3).
        val pages = listOf(
                Pair(ChannelType.Common, ChannelRole.None),
                Pair(ChannelType.Account, ChannelRole.AccountInformation))
        SessionManager.generateSessionId()
        logAccountEvent("", "Navigating to Account Information")
        AuditLogger.fetchModules(mainViewModel, pages, DispatchAdapter(this, 3))
    }
}
