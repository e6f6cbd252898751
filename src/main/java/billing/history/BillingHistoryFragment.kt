/*
 * Shows the selected account's bill history, payment history or scheduled payments as one list,
 * with a filter for type and date range and an export card for the shown type. A single
 * HistoryDateRange holds that filter. Type changes, applied date filters and the module-fetch
 * callback all end in loadHistory, which sends a request or calls the view model. Results come
 * back through the handlers registered in observeViewModel, and showHistoryList turns the backing
 * list that matches the current type into adapter rows.
 */
package billing.history

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.delegates.MultiViewTypeDelegate
import app.adapter.AdapterDelegates
import app.registration.ui.FieldAdapter
import app.account.ResultObserver
import app.base.BaseFragment
import app.base.FunctionObserver
import app.base.ResultDispatcher
import app.base.ToolbarConfig
import app.billing.module.BillingHistoryData
import app.common.FileData
import app.billing.module.PaymentActivityData
import app.billing.module.PaymentHistoryData
import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import app.common.historyDateRange
import androidx.activity.result.contract.ActivityResultContracts
import app.listener.HistoryItemListener
import app.network2.ServiceUrls
import app.payment.model.BillingHistoryType
import app.payment.model.HistoryDateFormatter
import app.payment.model.HistoryDateRange
import app.payment.model.PaymentDetails
import app.payment.model.Payment
import app.payment.model.ScheduledPaymentItem
import app.payment.viewmodel.BillingHistoryViewModel
import app.payment.viewmodel2.PaymentMethodViewModel
import app.util5.SelectedAccountHolder
import app.util.AppUtils
import app.util.FileUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.formatDate
import audit.AuditLogger
import com.pelnelio.scm.R
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import app.util4.StringResolver
import java.io.File
import java.net.URLConnection

class BillingHistoryFragment : BaseFragment(), HistoryFilterListener, HistoryTypeChangeListener {
    
    private var _binding: BillingHistoryBinding? = null
    /**
     * The !! makes any read outside the onCreateView to onDestroyView window throw
     * NullPointerException. showHistoryList, loadHistory, resetHistory and the label updates all
     * read it, so they need a live view.
     */
    val binding get() = _binding!!

    val historyViewModel: BillingHistoryViewModel by viewModels()
    val paymentMethodViewModel: PaymentMethodViewModel by viewModels()
    /**
     * Starts empty. Whatever map it holds when showHistoryList runs is passed into every
     * scheduled-payment row built then.
     */
    var paymentMethods: Map<String, Any> = emptyMap()
    /**
     * Starts at -1. loadHistory sets it to 1 when scheduled payments are requested without a valid
     * session, just before the payment token is refreshed.
     */
    var pendingAction: Int = -1
    /**
     * One instance lasts the fragment's life. applyFilter and onHistoryTypeChanged change its
     * fields instead of replacing it, and getFilterState hands out this same object, so outside
     * changes take effect on the next loadHistory.
     */
    val historyFilter by lazy { HistoryDateRange() }
    /**
     * This is the exact list given to the adapter in setupViews. It is only cleared and refilled
     * in place, each time followed by notifyDataSetChanged.
     */
    val adapterItems = ArrayList<Any>()
    val billingHistoryList: MutableList<PaymentDetails> = mutableListOf<PaymentDetails>()
    val paymentHistoryList: MutableList<Payment> = mutableListOf<Payment>()
    val futurePaymentList: MutableList<ScheduledPaymentItem> = mutableListOf<ScheduledPaymentItem>()

    /**
     * Registered while the fragment is being constructed, because the Activity Result API requires
     * registration before the fragment is started. ResultDispatcher with index 3 receives the
     * outcome.
     */
    val downloadCallback = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), ResultDispatcher(this, 3))

    val historyItemListener = HistoryItemListener(this, 4)

    /** The scheduled payment the user asked to cancel. */
    var selectedPayment: ScheduledPaymentItem? = null

    // Shows the given error message in an alert while the fragment is still attached.
    fun showDownloadError(errorMessage: Ref.ObjectRef<String>) {
        // activity is null once the fragment is detached, so a message reported after that is
        // dropped. The text is read from the holder only at this moment.
        val activity = activity
        if (activity != null) {
            UiHelper.showAlertDialog(errorMessage.element, activity)
        }
    }

    // Rebuilds the adapter items for the selected history type and toggles the empty state.
    fun showHistoryList() {
        val items = adapterItems
        items.clear()
        // Each ordinal turns its own backing list into one row type. The backing lists are left
        // untouched, so this can be rerun to redraw the same data.
        when (historyFilter.historyType.ordinal) {
            0 -> {
                for (billingHistory in billingHistoryList) {
                    items.add(BillingHistoryData(billingHistory))
                }
            }
            1 -> {
                for (paymentHistory in paymentHistoryList) {
                    items.add(PaymentHistoryData(paymentHistory))
                }
            }
            2 -> {
                for (paymentActivity in futurePaymentList) {
                    items.add(PaymentActivityData(paymentActivity, paymentMethods))
                }
            }
        }
        // The adapter is notified before the empty check, so an empty result also removes rows
        // drawn earlier instead of leaving them under the no-data card.
        binding.recyclerView.adapter?.notifyDataSetChanged()
        if (items.isEmpty()) {
            val message = when (historyFilter.historyType.ordinal) {
                0 -> formatResourceStrings(2131952988, 2131952990)
                1 -> formatResourceStrings(2131952997, 2131952999)
                2 -> formatResourceStrings(2131953000, 2131953002)
                else -> ""
            }
            binding.tvNoData.text = message
            AppUtils.show(binding.cvNoData)
        } else {
            AppUtils.hide(binding.cvNoData)
        }
        binding.nestedScrollView.scrollTo(0, 0)
    }

    /**
     * Only records an analytics event and starts no download. A type of "Bill" or "Payment" picks
     * the event texts; any other type, null included, records nothing.
     */
    fun downloadExcel(dialogType: Int, type: String?) {
        if (type == "Bill") {
            trackEvent("", dialogType, "Download Billing Excel")
        } else if (type == "Payment") {
            trackEvent("Download Payment History Excel", dialogType, "Downloaded excel for payments history data")
        }
    }

    /**
     * Adds the fixed category and screen names and an id from SessionManager.generateSessionId,
     * fetched on every call, then passes all six values to the inherited trackEvent.
     */
    fun trackEvent(pageName: String, dialogType: Int, eventName: String) {
        trackEvent("Billing", "Billing & Payment History", pageName, eventName, SessionManager.generateSessionId(), dialogType)
    }

    /**
     * Starts ExcelDownloadTask on a new thread and returns at once. The task receives this
     * fragment and errorMessage, a mutable holder that starts as an empty string.
     * showDownloadError takes the same holder type and shows whatever it holds when called.
     */
    fun startExcelDownload(type: String?, startDate: String?, endDate: String?) {
        val errorMessage = Ref.ObjectRef<String>()
        errorMessage.element = ""
        hideKeyboard()
        val downloadThread = Thread(ExcelDownloadTask(startDate, type, this, endDate, errorMessage))
        downloadThread.start()
    }

    /** Downloads an exported history file the server pointed to, then shares it. */
    fun downloadFile(data: FileData) {
        startExcelDownload(data.fileUrl, data.fileName, "File")
    }

    /**
     * Clears the shown rows and shows cvBillingHistory before asking for data, so rows of an
     * earlier query never sit beside a pending one. The backing lists are not filled here. Each
     * request key posted below is also one that handleResultAction accepts.
     */
    fun loadHistory() {
        adapterItems.clear()
        binding.recyclerView.adapter?.notifyDataSetChanged()
        AppUtils.show(binding.cvBillingHistory)
        when (historyFilter.historyType.ordinal) {
            0 -> {
                hideKeyboard()
                val historyViewModel = historyViewModel
                val accountNumber = SelectedAccountHolder.currentAccount?.serviceAccountNumber ?: ""
                val startDate = HistoryDateFormatter.format(historyFilter.startDate)
                val endDate = HistoryDateFormatter.format(historyFilter.endDate)
                val requests = historyViewModel.getRepository()
                val params = HashMap<String, Any?>()
                val accountNumbers = JSONArray()
                // Billing and payment history send the same body to different URLs. It holds a
                // one-element JSON array with the selected account number, e.g. ["123"], or [""]
                // when no account is selected, plus both dates formatted through
                // HistoryDateFormatter.
                accountNumbers.put(accountNumber)
                params["accountNumbers"] = accountNumbers
                params["startDate"] = startDate
                params["endDate"] = endDate
                requests.sendPost(ServiceUrls.billHistoryUrl, "GET_BILLING_HISTORY", params)
            }
            1 -> {
                hideKeyboard()
                val historyViewModel = historyViewModel
                val accountNumber = SelectedAccountHolder.currentAccount?.serviceAccountNumber ?: ""
                val startDate = HistoryDateFormatter.format(historyFilter.startDate)
                val endDate = HistoryDateFormatter.format(historyFilter.endDate)
                val requests = historyViewModel.getRepository()
                val params = HashMap<String, Any?>()
                val accountNumbers = JSONArray()
                accountNumbers.put(accountNumber)
                params["accountNumbers"] = accountNumbers
                params["startDate"] = startDate
                params["endDate"] = endDate
                requests.sendPost(ServiceUrls.paymentHistoryUrl, "GET_PAYMENT_HISTORY", params)
            }
            2 -> {
                // This fetch takes the access token, which is empty when token info is missing,
                // and formats dates with the yyyy-MM-dd pattern instead of HistoryDateFormatter.
                // Without a valid session nothing is fetched: pendingAction becomes 1, the token
                // is refreshed, and the list stays cleared.
                val sessionManager = SessionManager.isSessionValid()
                if (sessionManager) {
                    hideKeyboard()
                    val historyViewModel2 = historyViewModel
                    val currentAccount3 = SelectedAccountHolder.currentAccount
                    val serviceAccountNumber2 = currentAccount3?.serviceAccountNumber ?: ""
                    val currentAccount4 = SelectedAccountHolder.currentAccount
                    val customerNumber2 = currentAccount4?.customerNumber ?: ""
                    val startDate3 = formatDate(historyFilter.startDate, "yyyy-MM-dd", false)
                    val endDate3 = formatDate(historyFilter.endDate, "yyyy-MM-dd", false)
                    val tokenInfo = SessionManager.getTokenInfo()
                    val nullToEmpty = AppUtils.nullToEmpty(tokenInfo?.accessToken)
                    historyViewModel2.fetchFuturePaymentList(serviceAccountNumber2, customerNumber2, startDate3, endDate3, nullToEmpty)
                } else {
                    pendingAction = 1
                    hideKeyboard()
                    paymentMethodViewModel.refreshPaymentToken()
                }
            }
        }
    }

    /**
     * Does nothing if the fragment is detached or the file no longer exists. Otherwise the file is
     * exposed through FileProvider under FileUtils.fileProviderAuthority, which must match a
     * configured provider or getUriForFile throws. guessContentTypeFromName returns null for
     * unknown extensions. The recipient is the logged-in email, or an empty string, and the
     * subject is filename.
     */
    fun shareFile(file: File, filename: String) {
        val context = getContext()
        if (context != null && file.exists()) {
            val uri = FileProvider.getUriForFile(context, FileUtils.fileProviderAuthority, file)
            val intent = Intent("android.intent.action.SEND_MULTIPLE")
            intent.type = URLConnection.guessContentTypeFromName(file.name)
            val loginData = SessionManager.getLoginData()
            val nullToEmpty = AppUtils.nullToEmpty(loginData?.email)
            intent.putExtra("android.intent.extra.EMAIL", arrayOf<String>(nullToEmpty))
            val values = arrayOf<Uri>(uri)
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayListOf(*values))
            intent.putExtra("android.intent.extra.SUBJECT", filename)
            intent.addFlags(1)
            intent.addFlags(2)
            startActivity(Intent.createChooser(intent, ""))
        }
    }

    /**
     * Re-issues the request named by key. The profile-list key reloads payment profiles for the
     * logged-in user's uuid and does nothing without login data. The three history keys all call
     * loadHistory, which fetches by the current filter type, not by the key: GET_PAYMENT_HISTORY
     * while scheduled payments are shown loads scheduled payments. Null and unknown keys are
     * ignored.
     */
    fun handleResultAction(key: String?) {
        if (key == null) return
        when (key) {
            "GET_PAYMENT_PROFILE_LIST" -> {
                val loginData = SessionManager.getLoginData()
                if (loginData != null) {
                    hideKeyboard()
                    paymentMethodViewModel.loadPaymentProfiles(loginData.uuid)
                }
            }
            "GET_BILLING_HISTORY",
            "GET_PAYMENT_HISTORY",
            "FUTURE_PAYMENT_LIST" -> loadHistory()
        }
    }

    fun updateDownloadCard() {
        // The card is hidden first and reshown by whichever branch matches, so its visibility and
        // text change together with the history type.
        AppUtils.hide(binding.cvDownloadHistory)
        when (historyFilter.historyType.ordinal) {
            0 -> {
                AppUtils.show(binding.cvDownloadHistory)
                binding.downloadText.text = formatResourceStrings(R.string.download_billing_excel, R.string.msg_download_billing_excel_description)
            }
            1 -> {
                AppUtils.show(binding.cvDownloadHistory)
                binding.downloadText.text = formatResourceStrings(R.string.download_payment_excel, R.string.payment_excel_body_text)
            }
            2 -> {
                AppUtils.show(binding.cvDownloadHistory)
                binding.downloadText.text = formatResourceStrings(R.string.file_downloader_Scheduled_payment_history_title, R.string.file_downloader_Scheduled_payment_history_hint)
            }
        }
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is detached. Unlike
     * showDownloadError, this must only run while attached.
     */
    fun showGenericError() {
        val message = formatResourceStrings(R.string.notifications_recipients_update_failed_message, R.string.msg_error_message)
        UiHelper.showAlertDialog(message, requireActivity())
    }

    fun updateApplyFiltersButton() {
        val text = when (historyFilter.historyType.ordinal) {
            0 -> formatResourceStrings(R.string.msg_apply_bill_history_filter, R.string.billing_apply_filter_button)
            1 -> formatResourceStrings(R.string.msg_payment_history_sub_header, R.string.payment_apply_filter_button)
            2 -> formatResourceStrings(R.string.msg_file_downloader_schedule_payment_history, R.string.msg_file_downloader_schedule_payment_button_text)
            else -> ""
        }
        binding.applyFiltersText.text = text
        AppUtils.show(binding.btnApplyFilters)
    }

    /**
     * Each view-model stream gets its own HistoryResultHandler, told apart only by its index 0 to
     * 7, and each is wrapped in a FunctionObserver built with 9. One ResultObserver serves both
     * error streams. The fragment itself, not its view, is the lifecycle owner, so delivery
     * follows the fragment's lifecycle.
     */
    override fun observeViewModel() {
        historyViewModel.billingHistory.observe(this, FunctionObserver(9, HistoryResultHandler(this, 0)))
        historyViewModel.paymentHistory.observe(this, FunctionObserver(9, HistoryResultHandler(this, 1)))
        historyViewModel.futurePaymentList.observe(this, FunctionObserver(9, HistoryResultHandler(this, 2)))
        historyViewModel.billHistoryExcel.observe(this, FunctionObserver(9, HistoryResultHandler(this, 3)))
        historyViewModel.paymentHistoryExcel.observe(this, FunctionObserver(9, HistoryResultHandler(this, 4)))
        historyViewModel.cancelFuturePayment.observe(this, FunctionObserver(9, HistoryResultHandler(this, 5)))
        paymentMethodViewModel.paymentToken.observe(this, FunctionObserver(9, HistoryResultHandler(this, 6)))
        paymentMethodViewModel.paymentProfileList.observe(this, FunctionObserver(9, HistoryResultHandler(this, 7)))
        val result = ResultObserver(this, 5)
        historyViewModel.errorLiveData.observe(this, result)
        paymentMethodViewModel.errorLiveData.observe(this, result)
    }

    /**
     * Copies only the two dates from the given range into the shared filter and keeps the history
     * type. Labels are refreshed before loadHistory, so the shown range already matches the
     * request while it is pending.
     */
    override fun applyFilter(historyFilter: HistoryDateRange) {
        trackEvent("Billing and Payment History", 1, "Filter Billing and payment History")
        this.historyFilter.startDate = historyFilter.startDate
        this.historyFilter.endDate = historyFilter.endDate
        updateFilterLabel()
        loadHistory()
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        // A fragment nested inside another one gets no toolbar config. Only a fragment without a
        // parent gets its own titled dialog toolbar.
        if (getParentFragment() != null) {
            return null
        }
        return createToolbarDialog(StringResolver.resolve(2131952948, 2131952950))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = historyFilter
        val historyTypes = BillingHistoryType.entries.toTypedArray()
        val arguments = getArguments()
        // The argument, 0 when absent, indexes BillingHistoryType entries directly. It must lie
        // between 0 and the entry count minus one, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        filter.historyType = historyTypes[if (arguments != null) arguments.getInt("com.pelnelio.scm.HISTORY_TYPE", 0) else 0]
        filter.updateDateRange()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = BillingHistoryBinding.inflate(inflater, container, false)
        _binding = root
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released in onDestroyView, so binding must not be read after that.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = getArguments()
        // Sets the type again only when the argument key exists, with the BILLING_HISTORY ordinal
        // as fallback. Without the key, the type already held by the filter stays.
        if (args != null && args.containsKey("com.pelnelio.scm.HISTORY_TYPE")) {
            val args2 = getArguments()
            val index = if (args2 != null) args2.getInt("com.pelnelio.scm.HISTORY_TYPE", BillingHistoryType.BILLING_HISTORY.ordinal) else BillingHistoryType.BILLING_HISTORY.ordinal
            val filter = historyFilter
            val historyTypes = BillingHistoryType.values()
            filter.historyType = historyTypes[index]
            filter.updateDateRange()
        }
        setupViews()
        hideKeyboard()
        // These are the channel modules fetched for this screen. No history is requested here; the
        // first load happens only when the fetch calls back into onDataLoaded.
        val moduleList = listOf(Pair(ChannelType.Common, ChannelRole.None), Pair(ChannelType.Billing, ChannelRole.BillingHistory))
        SessionManager.generateSessionId()
        trackEvent("", 1, "Navigating to Billing & Payment History")
        AuditLogger.fetchModules(getMainViewModel(), moduleList, FormResultListener { onDataLoaded() })
    }

    /** Wires the filter and export views and the list. */
    private fun setupViews() {
        val b = binding
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // One lambda serves the delegates under keys 1 and 4, so taps on both row kinds reach
        // historyItemListener. The delegate under key 2 gets no click handler.
        val onItemClick: (Any?) -> Unit = { historyItemListener.onItemClick(it) }
        b.recyclerView.adapter = FieldAdapter(
            adapterItems,
            AdapterDelegates()
                .add(1, MultiViewTypeDelegate(11, onItemClick))
                .add(2, MultiViewTypeDelegate(12))
                .add(4, MultiViewTypeDelegate(4, onItemClick))
        )
        // Index 0 is shared by the date label and the apply button, so both trigger the same
        // action.
        b.tvHistoryType.setOnClickListener(HistoryClickListener(this, 1))
        b.tvDateRange.setOnClickListener(HistoryClickListener(this, 0))
        b.btnApplyFilters.setOnClickListener(HistoryClickListener(this, 0))
        b.cvDownloadHistory.setOnClickListener(HistoryClickListener(this, 2))
        updateFilterLabel()
    }

    /** The filter the history is loaded with. */
    fun getFilterState(): HistoryDateRange = historyFilter

    /** Drops the rows of the history type shown before. */
    fun resetHistory() {
        // All three backing lists are emptied, whichever type was shown, so returning to a type
        // always needs a fresh load.
        billingHistoryList.clear()
        paymentHistoryList.clear()
        futurePaymentList.clear()
        adapterItems.clear()
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /** Shows the history type and date range the list is filtered by. */
    fun updateFilterLabel() {
        // This when lists each BillingHistoryType constant with no else, so a new constant fails
        // to compile here until it gets a label. The ordinal-based whens elsewhere would instead
        // fall to their else or to no branch.
        binding.tvHistoryType.text = when (historyFilter.historyType) {
            // The type sheet's titles (bill_history and payment_history are its tiles' icons).
            BillingHistoryType.BILLING_HISTORY -> formatResourceStrings(R.string.msg_com_pelnelio_home_label_billing_history, 2131952957)
            BillingHistoryType.PAYMENT_HISTORY -> formatResourceStrings(R.string.msg_com_pelnelio_home_label_payment_history, 2131953007)
            BillingHistoryType.PAYMENT_ACTIVITY -> getString(R.string.scheduled_payments)
        }
        binding.tvDateRange.text = historyDateRange(historyFilter.startDate) + " - " + historyDateRange(historyFilter.endDate)
        updateDownloadCard()
        updateApplyFiltersButton()
    }

    /**
     * Old rows are dropped before the labels change and the new type is requested. This means rows
     * of the previous type never appear under the new label while the request is pending.
     */
    override fun onHistoryTypeChanged(historyType: BillingHistoryType) {
        historyFilter.historyType = historyType
        historyFilter.updateDateRange()
        resetHistory()
        updateFilterLabel()
        loadHistory()
    }

    /**
     * This is the callback given to the module fetch in onViewCreated. The range is updated once
     * more before this first load.
     */
    override fun onDataLoaded() {
        historyFilter.updateDateRange()
        loadHistory()
    }
}
