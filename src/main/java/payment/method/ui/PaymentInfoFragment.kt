/*
 * Shows the signed-in user's saved payment methods in a RecyclerView and sends the requests this
 * screen needs: load the profiles, set a default, remove a method, read the enrollment and
 * text-to-pay statuses, and list future payments. Requests start from handleAction, which is keyed
 * by action strings. Results come back through the observers set in observeViewModel, and one
 * loading observer is shared by all four view models. paymentMethods holds the loaded methods, and
 * refreshList turns them into listItems rows; it needs the binding, which exists only between
 * onCreateView and onDestroyView. Connectivity observation is added in onAttach and removed in
 * onDetach.
 */
package payment.method.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.account.ConnectivityReceiver
import app.account.ResultObserver
import app.account2.CustomerAccount
import app.adapter.AdapterDelegates
import app.base.BaseFragment
import app.base.ResultDispatcher
import app.base.ToolbarConfig
import app.binding.AppUtils
import app.binding2.ListHolderBinding
import app.callback2.CallbackHandler
import app.chart.DefaultViewModelFactoryProducer
import app.chart.LazyProvider
import app.chart.ViewModelFactory
import app.common.ChannelRole
import app.common.ChannelType
import app.contracts.ActivityContractFactory
import app.notifications.FunctionObserver
import app.settings.ui.ViewModelStoreLambda
import app.binding.createViewModelLazy
import app.payment.PaymentMethod
import app.payment.model.BillingHistoryType
import app.payment.model.HistoryDateRange
import app.payment.viewmodel.BillingHistoryViewModel
import app.payment.viewmodel.PaymentViewModel
import app.payment.viewmodel.TextToPayViewModel
import app.payment.viewmodel2.PaymentMethodViewModel
import app.paymentmethod.adapter.ModuleData
import app.paymentmethod.adapter.ModuleDataItem
import app.paymentmethod.adapter.PaymentMethodAdapterDelegate
import app.paymentmethod.adapter.PaymentMethodAdapterDelegate2
import app.registration.ui.FieldAdapter
import app.result.EventBus
import app.util5.SelectedAccountHolder
import app.util.DateUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.TextHelper
import app.views.ViewLookup
import audit.AuditLogger
import core.collections.CollectionUtils
import core.collections.ListUtils
import resources.ResourceUtils
import coroutines2.IoDispatcher
import app.lazy.LazyValue
import text.StringUtils
import net.ApiClient
import payment.parser.PaymentApiUrls
import java.util.Date

class PaymentInfoFragment() : BaseFragment() {

    /**
     * setDefaultPaymentMethod reads its token from defaultPaymentMethod. The REMOVE_PAYMENT_METHOD
     * action reads selectedPaymentMethod and does nothing while it is null.
     */
    var defaultPaymentMethod: PaymentMethod? = null
    var selectedPaymentMethod: PaymentMethod? = null
    var binding: ListHolderBinding? = null
    val paymentMethods: ArrayList<PaymentMethod> = ArrayList<PaymentMethod>(0)
    /**
     * listItems holds ModuleDataItem wrappers and the add-method row together, which is why its
     * element type is Any.
     */
    val listItems: ArrayList<Any> = ArrayList<Any>(0)

    /**
     * The owner is built once, on first use, and shared by the store and extras lambdas below, so
     * both resolve against the same owner. NONE takes no lock, so first access has to stay on one
     * thread.
     */
    private val enrollOwner = lazy(LazyThreadSafetyMode.NONE, LazyProvider(ViewModelFactory(this, 25), 26))

    private val enrollViewModel: PaymentViewModel by createViewModelLazy(
        PaymentViewModel::class,
        ViewModelStoreLambda(enrollOwner, 20),
        ViewModelStoreLambda(enrollOwner, 21),
        DefaultViewModelFactoryProducer(this, enrollOwner, 26)
    )

    /**
     * The same owner-plus-lazy pattern repeats for each of the four view models, and none of them
     * is created until it is first read.
     */
    private val paymentOwner = lazy(LazyThreadSafetyMode.NONE, LazyProvider(ViewModelFactory(this, 26), 27))

    @get:JvmName("paymentViewModelLazy")
    private val paymentViewModel: PaymentMethodViewModel by createViewModelLazy(
        PaymentMethodViewModel::class,
        ViewModelStoreLambda(paymentOwner, 22),
        ViewModelStoreLambda(paymentOwner, 23),
        DefaultViewModelFactoryProducer(this, paymentOwner, 23)
    )

    private val cardOwner = lazy(LazyThreadSafetyMode.NONE, LazyProvider(ViewModelFactory(this, 23), 24))

    private val cardViewModel: BillingHistoryViewModel by createViewModelLazy(
        BillingHistoryViewModel::class,
        ViewModelStoreLambda(cardOwner, 16),
        ViewModelStoreLambda(cardOwner, 17),
        DefaultViewModelFactoryProducer(this, cardOwner, 24)
    )

    private val textToPayOwner = lazy(LazyThreadSafetyMode.NONE, LazyProvider(ViewModelFactory(this, 24), 25))

    private val textToPayViewModel: TextToPayViewModel by createViewModelLazy(
        TextToPayViewModel::class,
        ViewModelStoreLambda(textToPayOwner, 18),
        ViewModelStoreLambda(textToPayOwner, 19),
        DefaultViewModelFactoryProducer(this, textToPayOwner, 25)
    )

    /**
     * fetchFuturePayments sets pendingAction to 5 when the session is not valid. When
     * pendingRefresh is true, the next onResume reloads the profile list.
     */
    var pendingAction: Int = -1
    var pendingRefresh: Boolean = false

    /**
     * Each row object is created once, on first read. That is why refreshList's contains check
     * finds the same add-method instance again, and why the header and footer delegates are reused
     * across rebuilds.
     */
    val addPaymentItem: LazyValue<ModuleData> = LazyValue(AttachmentController(this, 0))
    val headerItem: LazyValue<PaymentMethodAdapterDelegate2> = LazyValue(AttachmentController(this, 2))
    val footerItem: LazyValue<PaymentMethodAdapterDelegate> = LazyValue(AttachmentController(this, 1))

    val connectivityListener: ConnectivityReceiver =
        ConnectivityReceiver(this, 8)
    /**
     * This is registered during construction because the Activity Result API requires registration
     * before the fragment is started.
     */
    val activityResultLauncher =
        registerForActivityResult(
            ActivityContractFactory(5),
            ResultDispatcher(this, 9)
        )

    /** The launcher under the name the saved-method result handler (PaymentMethodResultHandler) uses. */
    val activityResultLauncher3 get() = activityResultLauncher

    /**
     * Nothing is sent without login data. The URL template has {userId} replaced first and then
     * {paymentTokenGuid}; for example, with uuid u1 and token t9, those placeholders become u1 and
     * t9.
     */
    fun setDefaultPaymentMethod() {
        val data = SessionManager.getLoginData()
        if (data != null) {
            hideKeyboard()
            val viewModel = getPaymentViewModel()
            val tokenId = TextHelper.nonNull(defaultPaymentMethod?.paymentTokenGuid)
            val uuid = data.uuid
            val repository = viewModel.getRepository()
            val params = HashMap<String, String>()
            params["paymentTokenGuid"] = tokenId
            params["UUID"] = uuid
            // The tag passed here equals the handleAction key, so an error carrying this tag is
            // routed back to this method by retry.
            ApiClient.request(
                repository,
                StringUtils.replace(
                    StringUtils.replace(PaymentApiUrls.setDefaultMethodUrl, "{userId}", uuid, false),
                    "{paymentTokenGuid}",
                    tokenId,
                    false
                ),
                "SET_DEFAULT_PAYMENT_METHOD",
                null,
                null,
                null,
                false,
                null,
                1020
            )
        }
    }

    fun fetchPaymentProfiles() {
        val data = SessionManager.getLoginData()
        if (data != null) {
            hideKeyboard()
            // The profiles arrive through paymentProfileList, which observeViewModel hands to
            // PaymentInfoResultHandler case 0.
            getPaymentViewModel().loadPaymentProfiles(data.uuid)
        }
    }

    /**
     * The date range starts now; its end date is whatever HistoryDateRange sets for
     * PAYMENT_ACTIVITY. Both dates are sent as yyyy-MM-dd, and the account numbers come from the
     * current account.
     */
    fun fetchFuturePayments() {
        if (SessionManager.isSessionValid()) {
            hideKeyboard()
            val dateRange = HistoryDateRange(BillingHistoryType.PAYMENT_ACTIVITY)
            dateRange.startDate = Date()
            cardViewModel.fetchFuturePaymentList(
                SelectedAccountHolder.currentAccount()?.serviceAccountNumber ?: "",
                SelectedAccountHolder.currentAccount()?.customerNumber ?: "",
                DateUtils.formatDate(dateRange.startDate, "yyyy-MM-dd", false),
                DateUtils.formatDate(dateRange.endDate, "yyyy-MM-dd", false),
                TextHelper.nonNull(SessionManager.getTokenInfo()?.accessToken)
            )
        } else {
            // With no valid session, this stores 5 in pendingAction and asks for a token refresh;
            // no payment list is requested.
            pendingAction = 5
            hideKeyboard()
            getPaymentViewModel().refreshToken()
        }
    }

    fun logPaymentAction(actionName: String, eventType: Int, screenName: String) {
        BaseFragment.trackEvent(
            this,
            "Account",
            "Payment Information",
            actionName,
            screenName,
            SessionManager.generateSessionId(),
            eventType,
            null,
            448
        )
    }

    /**
     * Rows are appended to whatever listItems already holds. clearListItems is what empties it.
     */
    fun refreshList() {
        for (item in paymentMethods) {
            listItems.add(ModuleDataItem(item))
        }
        // The add-method row goes in only while this feature flag is on. It is inserted at
        // position 0, and the contains check keeps a second call from adding it twice.
        if (FormDataUtils.isFeatureEnabled("Account.PaymentMethod.Add")) {
            val footer = addPaymentItem.value
            if (!listItems.contains(footer)) {
                listItems.add(0, footer)
            }
        }
        // Requires the view to exist; calling this before onCreateView or after onDestroyView throws.
        val currentBinding = binding!!
        // View type 1 is drawn by headerItem and view type 2 by footerItem. A new FieldAdapter
        // replaces any previous one on every call.
        val adapterDelegates = AdapterDelegates()
        adapterDelegates.addDelegate(1, headerItem.value)
        adapterDelegates.addDelegate(2, footerItem.value)
        currentBinding.listView.setAdapter(FieldAdapter(listItems, adapterDelegates))
    }

    override fun observeViewModel() {
        // The second argument to PaymentInfoResultHandler picks which result it handles, from 0
        // for the profile list to 4 for profile detail.
        getPaymentViewModel().paymentProfileList.observe(this, FunctionObserver(18, PaymentInfoResultHandler(this, 0)))
        getPaymentViewModel().removePaymentResult.observe(this, FunctionObserver(18, PaymentInfoResultHandler(this, 1)))
        getPaymentViewModel().setDefaultResult.observe(this, FunctionObserver(18, PaymentInfoResultHandler(this, 2)))
        getPaymentViewModel().paymentToken.observe(this, FunctionObserver(18, PaymentInfoResultHandler(this, 3)))
        getPaymentViewModel().paymentProfileDetail.observe(this, FunctionObserver(18, PaymentInfoResultHandler(this, 4)))

        // A single observer instance receives the loading state of all four view models.
        val loadingObserver = ResultObserver(this, 26)
        getPaymentViewModel().loadingData.observe(this, loadingObserver)
        cardViewModel.loadingData.observe(this, loadingObserver)
        enrollViewModel.loadingData.observe(this, loadingObserver)
        textToPayViewModel.loadingData.observe(this, loadingObserver)
    }

    fun getPaymentViewModel(): PaymentMethodViewModel {
        return paymentViewModel
    }

    /**
     * A null or unknown action matches no branch and does nothing. The branches that need login
     * data or an account also skip silently when it is missing.
     */
    fun handleAction(action: String?) {
        when (action) {
            "TEXT_TO_PAY_ENROLL_STATUS" -> {
                val loginData = SessionManager.getLoginData()
                if (loginData != null) {
                    hideKeyboard()
                    // Cache the default account once, falling back to the list's first entry
                    if (SelectedAccountHolder.cachedAccount == null) {
                        // The account list is fetched only when nothing is cached. Later calls
                        // reuse SelectedAccountHolder.cachedAccount without fetching again.
                        val accounts = ResourceUtils.awaitBlocking(2, null, IoDispatcher.instance) as List<CustomerAccount>
                        SelectedAccountHolder.cachedAccount = accounts.firstOrNull { it.isDefaultAccount } ?: ListUtils.first(accounts)
                    }
                    val selectedAccount = SelectedAccountHolder.cachedAccount
                    // If even the fallback gives no account, no status request is made.
                    if (selectedAccount != null) {
                        textToPayViewModel.fetchEnrollStatus(selectedAccount.serviceAccountNumber, loginData.uuid)
                    }
                }
            }
            "SET_DEFAULT_PAYMENT_METHOD" -> {
                setDefaultPaymentMethod()
            }
            "GET_PAYMENT_PROFILE_LIST" -> {
                fetchPaymentProfiles()
            }
            "REMOVE_PAYMENT_METHOD" -> {
                val pm = selectedPaymentMethod
                if (pm != null) {
                    val loginData = SessionManager.getLoginData()
                    if (loginData != null) {
                        hideKeyboard()
                        getPaymentViewModel().removePaymentMethod(pm.paymentTokenGuid, pm.customerRefNum, loginData.uuid)
                    }
                }
            }
            "GET_ENROLL_STATUS" -> {
                // This branch reads FormDataUtils' current account, not the account cached by the
                // text-to-pay branch.
                val account = FormDataUtils.getCurrentAccount()
                if (account != null) {
                    enrollViewModel.fetchEnrollStatus(account.serviceAccountNumber)
                }
            }
            "FUTURE_PAYMENT_LIST" -> {
                fetchFuturePayments()
            }
        }
    }

    /**
     * The title is built from two string resources, passed through formatResourceStrings.
     */
    override fun getBottomSheetConfig(): ToolbarConfig {
        return BaseFragment.createToolbarDialog(
            this,
            formatResourceStrings(2131952248, 2131952249),
            null,
            null,
            14
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This pairs with removeObserver in onDetach under the same key, 16, so the listener is
        // registered only while the fragment is attached.
        EventBus.addObserver(16, this, connectivityListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558637, container, false)
        val root = view as CoordinatorLayout
        // If the layout lacks the list view, the fragment fails at once with the view's resource
        // name, so the binding is never built without a list.
        val listHolder = ViewLookup.findChildView(view, 2131363324) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(2131363324)}"
            )
        binding = ListHolderBinding(root, listHolder)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared here, so refreshList must not run after the fragment's view is
        // destroyed.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.removeObserver(16, connectivityListener)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before fetching, so one request to refresh produces exactly one
        // reload.
        if (pendingRefresh) {
            pendingRefresh = false
            fetchPaymentProfiles()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        // Both channels, Payment and Common, are checked with role None. The callback receives the
        // created view.
        val tracks = CollectionUtils.toList(arrayOf(
            Pair(ChannelType.Payment, ChannelRole.None),
            Pair(ChannelType.Common, ChannelRole.None)
        ))
        SessionManager.generateSessionId()
        // An empty action name with event type 1 records that the user has opened this screen.
        logPaymentAction("", 1, "Navigating to Payment Information")
        AuditLogger.checkChannels(getMainViewModel(), tracks, CallbackHandler(this, view, 4))
    }

    // The payment information screen as the shared result observer (app.account.ResultObserver
    // kind 26) names its parts: the saved methods and the list rows, the error paths and the
    // AutoPay enrollment view model.
    val paymentProfiles: ArrayList<PaymentMethod> get() = paymentMethods
    val savedPaymentMethods: ArrayList<Any> get() = listItems
    val enrollStatusViewModel: Lazy<PaymentViewModel> get() = lazyOf(enrollViewModel)

    override fun hideProgress() = dismissDialog()

    /** The list's rows are built again from scratch: the rows go, and so does the list's adapter. */
    fun clearListItems() = listItems.clear()

    /**
     * This detaches the current adapter so the RecyclerView stops drawing stale rows. It does
     * nothing when there is no view.
     */
    fun resetAdapter() {
        binding?.listView?.adapter = null
    }

    /**
     * This returns null outside the view's lifetime.
     */
    val listBinding: ListHolderBinding? get() = binding

    fun trackEvent(actionName: String, eventType: Int, screenName: String) = logPaymentAction(actionName, eventType, screenName)

    /** Sends again the request that failed. */
    fun retry(error: app.error2.ApiErrorDetails) = handleAction(error.tag)

    fun showNoConnection(onRetry: () -> Unit) = showNoConnectionDialog(onRetry)

    /** No saved methods: the list shows the add-a-method row alone. */
    fun showEmptyState() = refreshList()

    /** The text-to-pay status could not be read: the list shows without it. */
    fun onTextToPayStatusFailed() = refreshList()
}
