/*
 * Shows a payment result as a full-screen sheet that cannot be cancelled, built entirely from its
 * argument bundle: status icon and colour, label, an optional message, the action label, and a
 * JSON array of review rows shown in a RecyclerView. The print button asks PaymentViewModel for a
 * receipt. It uses the session when the user is logged in, and otherwise token details from the
 * parent fragment or activity. observeViewModel writes the base64 receipt to a file and sends it
 * to the system print service, and routes errors to a retry snackbar, a no-connection dialog or an
 * alert. The action button calls printHelper, which by default dismisses the sheet and notifies
 * dismissListener.
 */
package transaction.status

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.AppBaseFragment
import app.base.ToolbarConfig
import app.common.ErrorListener
import app.context.CommonUtils
import app.adapter.AdapterDelegates
import app.json.NoConnectionDialog
import app.module.adapter.ReviewModuleData
import app.payment.viewmodel.PaymentViewModel
import app.print.FilePrintAdapter
import app.print.saveFile
import app.rating.ScreenType
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import app.toolbar.applyToolbar
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import billing.payment.TokenDetailsCallback
import com.pelnelio.scm.R
import com.pelnelio.scm.application.callback.AppRatingListener
import kotlinx.coroutines.launch
import review.ReviewItem
import java.io.File
import org.json.JSONArray
import app.util4.StringResolver
import ui.decoration.ThemedDividerDecoration

class PaymentSuccessFragment : AppBaseFragment() {

    /**
     * These defaults are resolved from the application context when the fragment is constructed,
     * before any arguments are read. onViewCreated replaces them only when the matching keys are
     * present.
     */
    var statusIconCode = CommonUtils.getAppContext().getString(R.string.ic_check_circle)
    var transactionStatusLabel = ""
    /**
     * If this is empty after sanitising, printing does nothing. It also serves as the title of the
     * saved receipt file.
     */
    private var transactionId = ""

    /**
     * Set to null in onDestroy. onViewCreated reads it with !!, so it relies on onCreateView
     * having run first.
     */
    private var binding: PaymentSuccessBinding? = null

    /**
     * Cleared and refilled on each onViewCreated, so a recreated view does not show duplicate
     * rows.
     */
    private val reviewItems = ArrayList<ReviewItem>()
    private var title = ""
    private var transactionMessage = ""

    private var statusColor: Int = CommonUtils.getAppContext().getColor(R.color.color_1DD69B)
    private var actionLabel = StringResolver.getLabel(2131953277, 2131953279)
    var utilityId = ""
    /**
     * Found in onAttach, with the parent fragment tried before the host activity. It is used only
     * when printing for a logged-out user.
     */
    private var tokenDetailsCallback: TokenDetailsCallback? = null
    private var printButtonVisible = false
    /**
     * A host may set this before the click happens. If it is still null when the action button is
     * pressed, the default from initSheetController is installed.
     */
    var printHelper: ErrorListener? = null
    /** Told when the action button closes the sheet (the host is done with it). */
    var dismissListener: (() -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is TokenDetailsCallback) {
            tokenDetailsCallback = parentFragment as TokenDetailsCallback
        } else if (context is TokenDetailsCallback) {
            tokenDetailsCallback = context
        }
    }

    private val viewModel: PaymentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.Theme_App_BottomSheet_Wrap)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentBinding = PaymentSuccessBinding.inflate(inflater, container, false)
        binding = contentBinding
        return contentBinding.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    companion object {
        // Reports the print result: 1 when the receipt file was printed, 0 on failure
        private fun trackPaymentEvent(fragment: PaymentSuccessFragment, errorCode: Int) {
            fragment.trackScreenView(
                "Billing",
                "Make A Payment",
                "Print Payment",
                "Print Payment Success Page",
                SessionManager.generateSessionId(),
                errorCode
            )
        }
    }

    /**
     * Does nothing when the sanitised id is empty. A logged-in user prints by id alone. A
     * logged-out user needs token details from the callback, and without them no request is sent
     * and no loader is shown. The loader is hidden again by the receiptText or errorLiveData
     * observer.
     */
    fun sendPaymentReceipt() {
        transactionId
            .takeIf { AppUtils.sanitize(it).isNotEmpty() }
            ?.let { transactionId ->
                if (SessionManager.isLoggedIn) {
                    showLoading()
                    viewModel.printReceipt(transactionId, tokenDetail = null, "")
                } else {
                    tokenDetailsCallback?.accountHolder?.account?.getTokenDetails()?.let { account ->
                        showLoading()
                        viewModel.printReceipt(transactionId, account, utilityId)
                    }
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        SessionManager.generateSessionId()
        arguments?.apply {
            if (containsKey("com.pelnelio.scm_STATUS_COLOR"))
                statusColor = getInt("com.pelnelio.scm_STATUS_COLOR")

            if (containsKey("com.pelnelio.scm_UTILITY_ID"))
                utilityId = AppUtils.sanitize(getString("com.pelnelio.scm_UTILITY_ID").toString())

            if (containsKey("com.pelnelio.scm_STATUS_ICON_CODE"))
                statusIconCode = getString("com.pelnelio.scm_STATUS_ICON_CODE", statusIconCode)

            // When the key is absent, the label falls back to the localised success text.
            transactionStatusLabel = getString(
                "com.pelnelio.scm_TRANSACTION_STATUS_LABEL",
                getFormattedMessage(
                    R.string.txt_success,
                    R.string.msg_mobile_success_cap
                )
            )

            // Unlike the other arguments, this key uses the "com.pelnelio.scm.scm_" prefix, so callers
            // must pass it with that exact spelling.
            title = getString("com.pelnelio.scm.scm_KEY_TITLE", "")

            transactionId = getString("com.pelnelio.scm_TRANSACTION_ID", "")

            transactionMessage = getString("com.pelnelio.scm_TRANSACTION_MESSAGE", "")

            actionLabel = getString("com.pelnelio.scm_ACTION_LABEL", actionLabel)
            // This key puts a dot before KEY, where the other keys here use an underscore after
            // the package prefix, so callers must spell it exactly this way.
            printButtonVisible = getBoolean("com.pelnelio.scm.KEY_PRINT_BUTTON_VISIBLE", false)

            // A missing key falls back to an empty array, which gives no rows. Each element must
            // be a JSON object, or getJSONObject throws. For example, an array of two objects
            // yields two ReviewItems in array order.
            getString(
                "com.pelnelio.scm_ITEMS",
                JSONArray().toString()
            ).also { itemsJson ->
                reviewItems.clear()
                reviewItems.addAll(mutableListOf<ReviewItem>().also { items ->
                    JSONArray(itemsJson).takeIf { it.length() > 0 }
                        ?.let { array ->
                            repeat((0..<array.length()).count()) {
                                array.getJSONObject(it).let { jsonObject ->
                                    items.add(ReviewItem(jsonObject))
                                }
                            }
                        }
                })
            }
        }

        binding!!.apply {
            // The title is centred in the toolbar and also used as its accessibility text. It may
            // be empty when the title key was not passed.
            val toolbarConfig = ToolbarConfig(requireContext())
            toolbarConfig.leftIconToClose = false
            toolbarConfig.setCenterText(2, title)
            ToolbarConfig.setToolbarAccessibilityText(toolbarConfig, title)
            // This cast assumes the fragment's context is an Activity.
            this@PaymentSuccessFragment.view?.let { fragmentView ->
                (context as Activity).applyToolbar(toolbarConfig, fragmentView)
            }

            statusIcon.apply {
                setTextColor(statusColor)
                text = statusIconCode
            }

            statusText.text = transactionStatusLabel

            // The transaction id view is hidden in every case; the id is used only for printing.
            AppUtils.hideView(tvTransactionID)

            if (AppUtils.hasText(transactionMessage)) {
                tvMessage.text = transactionMessage
                AppUtils.showView(tvMessage)
            } else {
                AppUtils.hideView(tvMessage)
            }

            actionButton.text = actionLabel

            val layoutManager = LinearLayoutManager(context)
            itemsList.layoutManager = layoutManager

            val printButtonVisibility = if (printButtonVisible) View.VISIBLE else View.GONE
            printButton.apply {
                visibility = printButtonVisibility
                text =
                    getFormattedMessage(
                        R.string.cap_print_receipt,
                        R.string.msg_mobile_print_receipt
                    )
            }

            // Every review item becomes a row with false as its second argument. Only view type 1
            // is registered, handled by FormAdapterDelegate(3).
            val reviewModules = reviewItems.map { ReviewModuleData(it, false) }
            val adapterDelegates = AdapterDelegates().apply {
                register(1, FormAdapterDelegate(3))
            }
            // The binding is new for each view, so adding the decoration here does not stack it on
            // the same list.
            itemsList.addItemDecoration(ThemedDividerDecoration(requireContext()))
            itemsList.adapter = FieldAdapter(reviewModules, adapterDelegates)

            actionButton.setOnClickListener {
                // A printHelper supplied by the host is kept. Otherwise the default is installed
                // first, so the next line always has a listener to call.
                printHelper ?: initSheetController()
                printHelper?.notifyError()
            }

            printButton.setOnClickListener {
                sendPaymentReceipt()
            }
        }

        val screenType = ScreenType.PAYMENT_SUCCESS

        // The screen view counts toward the rating prompt only when the activity implements
        // AppRatingListener.
        if (activity is AppRatingListener) {
            (activity as AppRatingListener).countScreenViewForRating(screenType)
        }
    }

    /** Without a controller from the host, the action button just closes the sheet. */
    fun initSheetController() {
        // Both arguments are ignored. The sheet is dismissed first, and then the host is told.
        printHelper = ErrorListener { _, _ ->
            dismiss()
            dismissListener?.invoke()
        }
    }

    override fun observeViewModel() {
        viewModel.receiptText.observe(this) { event ->
            event.getContentIfNotHandled()?.let { receipt ->
                hideLoading()
                // A receipt that is empty after sanitising is recorded as a print failure and
                // shown as a no-data alert instead of being written.
                if (AppUtils.sanitize(receipt).isNotEmpty()) {
                    val base64String = AppUtils.sanitize(receipt)
                    val fileTitle = transactionId
                    // The loader shown here stays up for the file write and is hidden inside
                    // onFileReady.
                    showLoading()
                    val onFileReady: (File?) -> Unit = onFileReady@{ file ->
                        if (!isAdded) return@onFileReady
                        hideLoading()
                        if (file != null) {
                            trackPaymentEvent(this@PaymentSuccessFragment, 1)
                            val printManager =
                                requireContext().getSystemService(Context.PRINT_SERVICE) as PrintManager
                            val printAdapter = FilePrintAdapter(file)
                            // The print job is fixed to ISO A4 media and named "Document".
                            val attributes = PrintAttributes.Builder()
                                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                                .build()
                            printManager.print("Document", printAdapter, attributes)
                        } else {
                            // Track failure if file generation fails
                            trackPaymentEvent(this@PaymentSuccessFragment, 0)
                            UiHelper.showAlertDialog(
                                getFormattedMessage(
                                    R.string.unable_to_download_file,
                                    R.string.msg_mobile_unable_to_download_file
                                ),
                                requireActivity()
                            )
                        }
                    }
                    // The file is written in the view model's scope, so the write is not cancelled
                    // with the view; onFileReady then clears the loading indicator it set, if the
                    // fragment is still added.
                    viewModel.viewModelScope.launch {
                        saveFile(base64String, fileTitle, onFileReady)
                    }
                } else {
                    trackPaymentEvent(this@PaymentSuccessFragment, 0)
                    UiHelper.showAlertDialog(
                        getFormattedMessage(
                            R.string.no_data,
                            R.string.msg_mobile_no_data
                        ),
                        requireActivity()
                    )
                }
            }
        }

        viewModel.errorLiveData.observe(this) { errorEvent ->
            errorEvent.getContentIfNotHandled()?.let { error ->
                hideLoading()
                // Codes 102 and 103 show a snackbar with a duration argument of -2 and a retry
                // action. Code 105 shows a no-connection dialog with the same retry. Code 401
                // shows the FormDataUtils alert. Any other code shows the error message. Retries
                // re-run sendPaymentReceipt only for errors tagged PRINT_RECEIPT.
                when (error.statusCode) {
                    102, 103 -> {
                        // The snackbar is skipped when the fragment is no longer attached to an
                        // activity.
                        activity?.let { safeActivity ->
                            UiHelper.showActivitySnackbar(
                                safeActivity,
                                error.message,
                                -2,
                                StringResolver.getLabel(
                                    R.string.retry,
                                    R.string.msg_mobile_retry
                                ),
                                {
                                    if (error.tag == "PRINT_RECEIPT") {
                                        sendPaymentReceipt()
                                    }
                                }
                            )
                        }
                    }

                    105 -> {
                        val fragmentManager = childFragmentManager
                        val onRetry: () -> Unit = {
                            if (error.tag == "PRINT_RECEIPT") {
                                sendPaymentReceipt()
                            }
                        }
                        // The dialog is shown through childFragmentManager, so it is tied to this
                        // fragment's lifecycle.
                        val noConnectionDialog = NoConnectionDialog()
                        noConnectionDialog.arguments = Bundle()
                        noConnectionDialog.onRetryClick = onRetry
                        noConnectionDialog.show(fragmentManager, "NoConnectionDialogFragment")
                    }

                    401 -> {
                        FormDataUtils.showAlertDialog(requireActivity())
                    }

                    else -> {
                        // Only print errors are recorded as a failed print; other errors only show
                        // the alert.
                        if (error.tag == "PRINT_RECEIPT") {
                            trackPaymentEvent(this@PaymentSuccessFragment, 0)
                        }
                        activity?.let { safeActivity ->
                            UiHelper.showAlertDialog(error.message, safeActivity)
                        }
                    }
                }
            }
        }
    }
}
