/*
 * Shows the dashboard: a RecyclerView of modules, a notification popup pager and a toolbar account
 * switch. onViewCreated fetches the Common and Dashboard channel modules. When they arrive,
 * onDataLoaded builds the module list at once and requests banners, and the dashboardData answer
 * rebuilds the list with those banners. Choosing another account in the switch runs onDataLoaded
 * again. Every view access goes through the nullable binding that onCreateView sets and
 * onDestroyView clears, so the methods that check it must run only while the view exists.
 */
package app.banner2

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import accountselector.AccountDropdownBottomSheet
import accountselector.AccountDropdownCallback
import accountselector.DropdownStyle
import app.account2.CustomerAccount
import app.base.ToolbarItem
import kotlinx.coroutines.Dispatchers
import resources.ResourceUtils
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.DialogBuilder
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.helpers.ListUtils
import app.notifications.FunctionObserver
import app.result.EventBus
import app.result.Resource
import app.handlers.ViewActionHandler
import navigation.ModuleHost
import app.billing.home.BillingAdapterDelegate
import app.billing.home.BillComparisonAdapterDelegate
import app.billing.home.ModuleData
import app.billing.home.TextModuleData
import app.billing.home.ModuleData2
import app.banner.BannerModuleData
import app.banner.CompareType
import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import app.adapterdelegate.DelegatedAdapter
import app.registration.ui.FieldAdapter
import app.billing.module.YouMayAlsoModuleData
import app.billing.module.YouMayAlsoAdapterDelegate
import app.attachment.ui.NotificationPopupFragment
import app.payment.viewmodel.BillingHistoryViewModel
import app.payment.viewmodel2.PaymentMethodViewModel
import app.messages2.MessageViewModel
import app.account.ScreenEventHandler
import app.util5.SelectedAccountHolder
import app.views.ViewFinder
import app.home.listener.PopupListener
import app.billing.viewmodel.BillingViewModel
import app.callback2.CallbackHandler
import app.callback.MultiCallback
import app.forms.ChipViewHolder
import app.messages2.DashboardLoadLambda
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.rating.ScreenType
import app.base.BaseActivity
import unnamed.AppRatingScreen
import app.alerts.NotificationHandler
import app.adapter.AdapterDelegates
import audit.AuditLogger
import kotlin.Pair

class DashboardFragment : BaseFragment(), ViewActionHandler, PopupListener, AccountDropdownCallback {

    /**
     * Read from the "from_login" argument in onViewCreated, which then removes that argument, so a
     * later view of the same fragment reads false and does not count a second rating view.
     */
    private var fromLogin = false
    /**
     * Non-null only between onCreateView and onDestroyView; each view method takes a local copy
     * and checks it.
     */
    var binding: FragmentDashboardBinding? = null
    /**
     * Scoped to this fragment. It publishes dashboardData, takes the banner request, and is shared
     * by the billing and bill comparison delegates.
     */
    private val accountViewModel by viewModels<BillingViewModel>()
    private val usageViewModel by viewModels<BillingHistoryViewModel>()
    private val notificationViewModel by viewModels<PaymentMethodViewModel>()
    private val messageViewModel by viewModels<MessageViewModel>()

    /**
     * The banners from the last dashboardData answer. Each answer replaces them wholesale, and the
     * banner module is added only while this list is non-empty.
     */
    private val banners = ArrayList<Any>()

    private val dashboardCallback = ChipViewHolder(this)
    private val refreshListener = ScreenEventHandler(this, 10)
    private val bannerAction by lazy { BannerClickListener(this) }
    private val menuHandler = CallbackHandler(this, 16)
    /**
     * The one list backing the adapter. buildDashboardItems clears and refills this same instance
     * and hands it to each new FieldAdapter.
     */
    val items = ArrayList<Any>()
    private val notificationHandler = NotificationHandler(this)
    private val tileHandler = MultiCallback(this, 25)
    /**
     * Lazy and kept in a field so hideNotificationPopup can remove the very instance that was
     * registered; removeOnPageChangeListener matches by object.
     */
    val pageChangeListener by lazy<ViewPager.OnPageChangeListener> {
        object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tintCardForPage(position)
            }
        }
    }

    companion object {
        /**
         * checkNotNull throws IllegalStateException if GlobalAccess has no instance yet; otherwise
         * it stores the date and the counter as two preferences.
         */
        fun logAppOpen(counter: Int, date: String) {
            checkNotNull(GlobalAccess.instance)
            ViewFinder.savePreference(date, "LAST_OPEN_DATE")
            ViewFinder.savePreference(counter, "APP_OPEN_COUNTER")
        }

        fun logAnalyticsEvent(fragment: DashboardFragment, action: String, notes: String) {
            fragment.trackHomeEvent(action, notes)
        }

        /**
         * Does nothing when the activity is not a ModuleHost.
         */
        fun openBillingScreen(fragment: DashboardFragment) {
            (fragment.activity as? ModuleHost)?.openModule(null, "BILLING")
        }
    }

    /**
     * Starts the "SERVICE_ACCOUNTS" screen in a new activity, with a bundle from ListUtils.
     */
    fun openServiceAccounts() {
        val bundle = ListUtils.createFragmentBundle()
        val intent = SelectedAccountHolder.createIntent(requireActivity(), "SERVICE_ACCOUNTS", bundle)
        if (context !is Activity) {
            intent.addFlags(268435456)
        }
        requireActivity().startActivity(intent)
    }

    // Rebuilds the dashboard modules and attaches them to the list
    fun buildDashboardItems() {
        // Clearing first means the two builds per load (one from onDataLoaded, one from the banner
        // answer) never duplicate modules. With both config flags cached and two banners, the list
        // holds 5 items: two text modules, the bill module, the banners and the quick links. With
        // neither flag, it holds 3.
        val list = items
        list.clear()
        val headerModule = TextModuleData()
        headerModule.data = ""
        list.add(headerModule)
        val secondModule = ModuleData2()
        secondModule.data = ""
        list.add(secondModule)
        val s = getLabel(2131954048, 2131954051)
        val moduleData1 = ModuleData()
        moduleData1.data = s
        moduleData1.isDashboard = true
        // The bill module compares against the previous month and is marked as shown on the
        // dashboard.
        moduleData1.billCompareType = CompareType.LAST_MONTH
        list.add(moduleData1)
        // On the first load this sees an empty banner list, so the banner module only appears once
        // the banner answer has filled banners and rebuilt the list.
        if (FormDataUtils.containsCachedValue("Dashboard.Banner.View") && banners.isNotEmpty()) {
            list.add(BannerModuleData(banners))
        }
        if (FormDataUtils.containsCachedValue("Dashboard.QuickLinks.View")) {
            val quickLinksTitle = getLabel(R.string.dashboard_dashboard_items, R.string.dashboard_dashboard_items_default)
            // This local list shadows the items field. Its four tiles keep this order, each tagged
            // with the key the tile click reports.
            val items = ArrayList<OptionItem>()
            val usageLabel = getLabel(R.string.dashboard_dashboard_items_2, R.string.dashboard_dashboard_items_2_default)
            items.add(OptionItemImpl("USAGE", usageLabel))
            val billingHistoryLabel = getLabel(R.string.dashboard_dashboard_items_5, R.string.dashboard_dashboard_items_5_default)
            items.add(OptionItemImpl("BILLING_HISTORY", billingHistoryLabel))
            val autoPayLabel = getLabel(R.string.dashboard_dashboard_items_3, R.string.dashboard_dashboard_items_3_default)
            items.add(OptionItemImpl("BILLING_AUTO_PAY", autoPayLabel))
            val profileLabel = getLabel(R.string.dashboard_dashboard_items_4, R.string.dashboard_dashboard_items_4_default)
            items.add(OptionItemImpl("MY_PROFILE", profileLabel))
            list.add(YouMayAlsoModuleData(quickLinksTitle, items, this, 20))
        }
        val current = binding
        // This throws if called before onCreateView has set the binding or after onDestroyView has
        // cleared it.
        checkNotNull(current)
        // A fresh registry and adapter are made on every build, with delegates under the keys 1,
        // 2, 3, 5, 6 and 7.
        val delegates = AdapterDelegates()
        delegates.add(1, DelegatedAdapter(DashboardHeaderRows(this)))
        val accountModel = accountViewModel
        val usageModel = usageViewModel
        val callback = dashboardCallback
        delegates.add(2, BillingAdapterDelegate(accountModel, usageModel, this, callback))
        val handler = notificationHandler
        delegates.add(3, DelegatedAdapter(handler))
        // The same BillingViewModel instance as the billing delegate, so both modules read one set
        // of data.
        val comparisonModel = accountViewModel
        val childFragmentManager: FragmentManager = getChildFragmentManager()
        val menu = menuHandler
        delegates.add(5, BillComparisonAdapterDelegate(comparisonModel, this, this, menu, childFragmentManager))
        val tiles = tileHandler
        delegates.add(6, YouMayAlsoAdapterDelegate(tiles, 0))
        delegates.add(7, DelegatedAdapter(bannerAction))
        val adapter = FieldAdapter(list, delegates)
        // Replacing the adapter rebinds every row from the refilled list.
        current.recyclerView.adapter = adapter
    }

    fun trackHomeEvent(s: String, s1: String) {
        // Category and screen are both "Home", and each call generates a new session id.
        trackEvent("Home", "Home", s, s1, SessionManager.generateSessionId(), 1)
    }

    // Colors the popup card to match the notification page at the given position
    fun tintCardForPage(position: Int) {
        val current = binding
        checkNotNull(current)
        // instantiateItem returns the page object at that position. With no adapter, as after
        // hideNotificationPopup, or with a page that is not a NotificationPopupFragment, the card
        // color stays as it was.
        val adapter = (current.dialogBinding.validations as WrappingViewPager).adapter
        val page = if (adapter != null) {
            val latest = binding
            checkNotNull(latest)
            adapter.instantiateItem(latest.dialogBinding.validations as WrappingViewPager, position)
        } else {
            null
        }
        if (page is NotificationPopupFragment) {
            val color = page.resolveColor()
            val latest = binding
            checkNotNull(latest)
            (latest.dialogBinding.callback as MaterialCardView).setCardBackgroundColor(color)
        }
    }

    override fun showProgress() {
        val current = binding
        checkNotNull(current)
        AppUtils.show(current.progressBar)
    }

    override fun onPopupAction() {
        hideNotificationPopup()
    }

    fun hideNotificationPopup() {
        val current = binding
        checkNotNull(current)
        val popup = current.dialogBinding
        // The card and the dots are hidden, and the listener and adapter are detached so later
        // page changes no longer tint the card and the pager keeps no pages.
        AppUtils.hide(popup.callback as MaterialCardView)
        AppUtils.hide(popup.context as WormDotsIndicator)
        val listener = pageChangeListener
        val viewPager: ViewPager = popup.validations as WrappingViewPager
        viewPager.removeOnPageChangeListener(listener)
        viewPager.setAdapter(null)
    }

    fun loadAccountBanner() {
        // Only when the banner view flag is cached. The progress shown here is hidden by the
        // dashboardData observer when the answer arrives.
        if (FormDataUtils.containsCachedValue("Dashboard.Banner.View")) {
            showProgress()
            val viewModel = accountViewModel
            val account = FormDataUtils.getCurrentAccount()
            // With no current account, null is passed to the formatter.
            val s = AppUtils.formatAccountNumber(account?.serviceAccountNumber)
            viewModel.requests.fetchBanner(6, -1, s)
        }
    }

    override fun observeViewModel() {
        // Each answer hides progress, replaces the banners and rebuilds the list. A Resource whose
        // data is [b1, null, b2] leaves banners as [b1, b2]. A value that is not a Resource, or
        // has no list data, leaves banners empty.
        accountViewModel.dashboardData.observe(this, FunctionObserver(22) { value: Any? ->
            hideProgress()
            // The banners received replace the ones shown; a failed load leaves none.
            banners.clear()
            ((value as? Resource<*>)?.data as? List<*>)?.filterNotNull()?.let { banners.addAll(it) }
            buildDashboardItems()
        })
        // The notification popup shows what the dashboard notification load publishes.
        SessionManager.loginState.observe(this, ResultObserver(this, 0))
        // Runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed, not when only its view is.
        lifecycleScope.launch { DashboardLoadLambda(messageViewModel).invoke(this) }
    }

    /** The screen that opens modules for the dashboard's cards (the tab host, else the activity). */
    fun getModuleHost(): ModuleHost? = parentFragment as? ModuleHost ?: activity as? ModuleHost

    /** The bill comparison's link opens the usage tab. */
    override fun onViewClicked() {
        openUsageScreen()
    }

    fun openUsageScreen() {
        // Unlike getModuleHost, this checks only the activity, and nothing happens when that is
        // not a ModuleHost.
        val listener = activity as? ModuleHost
        if (listener != null) {
            listener.openModule(null, "USAGE")
        }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        // The account is shown in the title and there is no back arrow.
        return createAccountDialog(true, false)
    }

    /**
     * The dashboard's toolbar: the selected account as its title and, with [showAccount] and more
     * than one account, the switch that opens the account list; [withBack] adds the back arrow.
     */
    private fun createAccountDialog(showAccount: Boolean, withBack: Boolean): ToolbarConfig {
        val account = getSelectedAccount()
        // An account with a blank nickname shows its service account number. With no account, or
        // with showAccount false, the title is the tagged title label.
        val title = if (showAccount && account != null) account.accountNickName.ifBlank { account.serviceAccountNumber } else getLabel(R.string.tagged_title_text, R.string.tagged_title_text_default)
        val items = ArrayList<ToolbarItem>()
        // getAccountList loads the accounts on each call. A single account gives a title with no
        // switch item.
        if (showAccount && getAccountList().size > 1) {
            val label = getFormattedString(R.string.DASHBOARD_SELECT_ACCOUNTS_TOOLTIP, R.string.DASHBOARD_SELECT_ACCOUNT)
            items.add(ToolbarItem(label, View.OnClickListener { showAccountList() }, 1, label))
        }
        return createSelectionDialog(title, items, withBack)
    }

    /** The account switch: the list of the user's accounts, the selected one first. */
    fun showAccountList() {
        // Returns early while a sheet with this tag is still attached, so repeated taps don't
        // stack sheets.
        if (childFragmentManager.findFragmentByTag("AccountDropdownBottomSheet") != null) return
        val sheet = AccountDropdownBottomSheet()
        // The style travels as its ordinal, an Int in the arguments.
        sheet.arguments = Bundle().apply { putInt("EXTRA_DROPDOWN_STYLE", DropdownStyle.DASHBOARD_MODULE_ACCOUNT_BOTTOMSHEET.ordinal) }
        sheet.show(childFragmentManager, "AccountDropdownBottomSheet")
    }

    @Suppress("UNCHECKED_CAST")
    override fun getAccountList(): List<CustomerAccount> =
        ResourceUtils.loadAccounts(2, null, Dispatchers.IO) as List<CustomerAccount>

    override fun getSelectedAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()

    /** Another account was chosen: it becomes the selected one and the dashboard shows its data. */
    override fun onAccountSelected(account: CustomerAccount) {
        // The holder is updated before the event is sent and before onDataLoaded reloads the
        // dashboard.
        SelectedAccountHolder.selectedAccount = account
        trackHomeEvent("Switch Account", "Account is switched")
        EventBus.sendEvent(0)
        onDataLoaded()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Registered for the fragment's whole life, not the view's, and removed in onDestroy under
        // the same two keys.
        EventBus.observe(13, this, refreshListener)
        EventBus.observe(6, this, refreshListener)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // The three required views are looked up in a fixed order: the popup card, the progress
        // bar, then the recycler view. The first one missing has its resource name put into a
        // NullPointerException. On success the root, cast to CoordinatorLayout, is returned.
        val view = inflater.inflate(R.layout.fragment_dashboard, group, false)
        val layout = view as CoordinatorLayout
        val missingId: Int
        val cardView_init_bannerGS = ViewFinder.findChildViewById(view, R.id.cardView_init_bannerGS) as View?
        if (cardView_init_bannerGS != null) {
            val popupBinding = DialogBuilder.bindIndicatorView(cardView_init_bannerGS)
            val progressBar = ViewFinder.findChildViewById(view, R.id.progress_bar) as SCMProgressBar?
            if (progressBar != null) {
                val recyclerView = ViewFinder.findChildViewById(view, R.id.recycler_view) as RecyclerView?
                if (recyclerView != null) {
                    val newBinding = FragmentDashboardBinding()
                    newBinding.dialogBinding = popupBinding
                    newBinding.progressBar = progressBar
                    newBinding.recyclerView = recyclerView
                    binding = newBinding
                    return layout
                }
                missingId = R.id.recycler_view
            } else {
                missingId = R.id.progress_bar
            }
        } else {
            missingId = R.id.cardView_init_bannerGS
        }
        val resourceName = view.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        // Unregisters exactly the two keys registered in onCreate.
        EventBus.removeObserver(13, refreshListener)
        EventBus.removeObserver(6, refreshListener)
        super.onDestroy()
        // The binding is also cleared in onDestroyView, so it keeps no old view references while
        // the view is gone.
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone, so the binding is dropped; the view methods must not be called until
        // onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        SessionManager.generateSessionId()
        fromLogin = arguments?.getBoolean("from_login") ?: false
        val b = arguments
        if (b != null) {
            b.remove("from_tfa")
            b.remove("from_login")
        }
        // The progress shown here is hidden by the dashboardData observer.
        showProgress()
        if (fromLogin) {
            requestAppRating(ScreenType.DASHBOARD_SCREEN)
        }
        val role = ChannelRole.None
        // Both channels are requested with role None; the listener runs onDataLoaded once the
        // labels arrive.
        AuditLogger.fetchModules(
            getMainViewModel(),
            listOf(Pair(ChannelType.Common, role), Pair(ChannelType.Dashboard, role)),
            // Labels that arrive after the view is gone are skipped; a new view loads them again.
            FormResultListener { if (binding != null) onDataLoaded() }
        )
    }

    /** Counts a view of [screen] towards the in-app rating prompt. */
    private fun requestAppRating(screen: AppRatingScreen) {
        (activity as? BaseActivity)?.countScreenViewForRating(screen)
    }

    override fun hideProgress() {
        val current = binding
        checkNotNull(current)
        AppUtils.hide(current.progressBar)
    }

    override fun onDataLoaded() {
        val account = FormDataUtils.getCurrentAccount()
        // The placeholder is swapped for the formatted number, case-sensitively, so the event text
        // reads "...account number: <" followed by that number and ">".
        trackHomeEvent("Account Selection", "Account is selected to account number: <{accountNumberPlaceHolder}>".replace("{accountNumberPlaceHolder}", AppUtils.formatAccountNumber(account?.serviceAccountNumber), false))
        // Runs before the rebuild and the banner request, on every load, including after an
        // account switch.
        notificationViewModel.refreshPaymentToken()
        // The modules show at once; the banner answer rebuilds them with its banners.
        buildDashboardItems()
        loadAccountBanner()
    }
}
