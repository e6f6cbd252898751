/*
 * Shows one step of a payment-extension flow: the balance choices, the extended and original due
 * dates, and a summary of the balance. onAttach takes the page callback and the request data from
 * the base class. onCreateView binds every required view by hand and throws if one is missing.
 * onViewCreated then fills the views and attaches BalanceClickListener to the buttons and the
 * summary. The options and selectedOptions lists and adapterViewModel are shared with
 * BalanceClickListener, which reads them when it opens the balance sheet.
 */
package billing.extension

import app.base.BaseFragment
import app.base.DispatchLambda
import app.base.ToolbarConfig
import androidx.viewbinding.ViewBindings
import app.binding.AppUtils
import app.binding.ButtonsBinding
import app.util.FormDataUtils
import app.payment.model.RequestExtensionData
import app.util.reformatDate
import callbacks.ModalController
import callbacks.PaymentCallbacks
import chooser.ui.ItemSelectionAdapter
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import java.text.NumberFormat
import resources.ResourceUtils
import text.StringUtils
import ui.decoration.SpacingItemDecoration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SelectExtensionFragment : BaseFragment(), PaymentCallbacks {
    var callback: ModalController? = null
    /**
     * Stays null when stepperData is not a RequestExtensionData; every balance then reads as 0.0
     * and the dates are left unset.
     */
    var requestData: RequestExtensionData? = null
    var binding: SelectExtensionBinding? = null

    /**
     * Rebuilt with plain labels on each onViewCreated; BalanceClickListener shows these in the
     * balance sheet, while the in-page list uses its own list.
     */
    val options = ArrayList<OptionItem>(0)
    /**
     * The same list instance goes to the adapter and the sheet, so a selection kept here survives
     * view recreation.
     */
    val selectedOptions = ArrayList<OptionItem>(0)
    /**
     * Created on first access; both the adapter and the sheet cast it to OptionItemCallback.
     */
    val adapterViewModel = lazy(DispatchLambda(this, 8))

    /**
     * An amountType of "T" shows the total balance; any other value, including null, shows the
     * past balance. The sign is dropped and a negative amount gets a " CR" suffix, so -12.5
     * becomes the currency symbol plus "12.50 CR". Digit grouping follows the default locale, and
     * binding must be set.
     */
    fun updateBalanceText() {
        val balance: Double
        if (requestData?.amountType == "T") {
            balance = requestData?.extension?.totalBalance ?: 0.0
        } else {
            balance = requestData?.extension?.pastBalance ?: 0.0
        }
        val balanceText = binding!!.summary.balanceText
        val format = NumberFormat.getInstance().apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 2
        }
        val amount = StringUtils.join(FormDataUtils.getCurrencySymbol(), format.format(Math.abs(balance)))
        balanceText.setText(
            if (balance < 0.0) StringUtils.join(amount, " CR")
            else amount
        )
    }

    override fun getTitle(): String {
        return "Select Extension"
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        return null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read on attach so the click handlers can reach it before any view exists.
        callback = changePageCallback
        if (stepperData is RequestExtensionData) {
            requestData = stepperData as RequestExtensionData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.scm_fragment_select_extension, container, false)
        // Holds the ID currently being checked, so the exception names the first required view
        // that is missing.
        var missingId = R.id.bottomSheetDialog
        val summaryView = ViewBindings.findChildViewById<View>(view, R.id.bottomSheetDialog)
        // The labelled block lets a missing outer view skip to the shared error at the end.
        run checks@{
            if (summaryView != null) {
                val summaryLayout = summaryView as LinearLayout
                // The summary's children are checked in order, with missingChildId updated before
                // each lookup.
                var missingChildId = 2131362563
                if (ViewBindings.findChildViewById<IconTextView>(summaryView, 2131362563) != null) {
                    missingChildId = 2131362862
                    val titleText = ViewBindings.findChildViewById<SCMTextView>(summaryView, 2131362862)
                    if (titleText != null) {
                        missingChildId = 2131363926
                        val balanceText = ViewBindings.findChildViewById<SCMTextView>(summaryView, 2131363926)
                        if (balanceText != null) {
                            val summary = SelectExtensionBinding.Summary(summaryLayout, titleText, balanceText)
                            val root = view as ScrollView
                            missingId = R.id.scrollView
                            // Only checked for presence; the root itself already serves as the
                            // scroll view.
                            if (ViewBindings.findChildViewById<View>(view, R.id.scrollView) != null) {
                                missingId = R.id.shimmer
                                val buttonsView = ViewBindings.findChildViewById<View>(view, R.id.shimmer)
                                if (buttonsView != null) {
                                    val buttons = ButtonsBinding.bind(buttonsView)
                                    missingId = R.id.autoCommitExtensionBox
                                    val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.autoCommitExtensionBox)
                                    if (list != null) {
                                        missingId = R.id.extendedToText
                                        val extendedToText = ViewBindings.findChildViewById<SCMTextView>(view, R.id.extendedToText)
                                        if (extendedToText != null) {
                                            missingId = R.id.originalDueText
                                            val originalDueText = ViewBindings.findChildViewById<SCMTextView>(view, R.id.originalDueText)
                                            if (originalDueText != null) {
                                                binding = SelectExtensionBinding(
                                                    root,
                                                    summary,
                                                    buttons,
                                                    list,
                                                    extendedToText,
                                                    originalDueText
                                                )
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached when the summary is complete but an outer view is missing;
                            // missingId names that view.
                            return@checks
                        }
                    }
                }
                // A missing child of the summary is reported by that child's resource name.
                val resourceName = summaryView.resources.getResourceName(missingChildId)
                throw NullPointerException("Missing required view with ID: ".plus(resourceName))
            }
        }
        // Reached when the summary view itself is missing, in which case missingId is still
        // bottomSheetDialog, or after an outer view fails.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released in onDestroyView, so binding!! in the methods above is valid only between
        // onCreateView and onDestroyView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cleared first so that recreating the view does not add duplicate entries.
        options.clear()
        val totalBalance = requestData?.extension?.totalBalance ?: 0.0
        val totalText = AppUtils.formatCurrency(totalBalance)
        options.add(OptionItemImpl("T", "Extend Total Balance", totalText))
        val pastBalance = requestData?.extension?.pastBalance ?: 0.0
        val pastText = AppUtils.formatCurrency(pastBalance)
        options.add(OptionItemImpl("P", "Extend Past Balance", pastText))
        // Valid only after onCreateView succeeds; a failed bind throws there instead.
        val extensionBinding = binding!!
        extensionBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, 1, false)
            val dimensionPx = ResourceUtils.getDimensionPx(R.dimen.cmp_standard_margin_16)
            addItemDecoration(SpacingItemDecoration(dimensionPx.toInt(), 1))
        }
        val extensionBinding2 = binding!!
        extensionBinding2.buttons.primaryButton.showMessage()
        extensionBinding2.summary.titleText.setText(
            formatResourceStrings(R.string.DBOARD_DUE_BALANCE, R.string.DBOARD_DUE_BALANCE_SHORT)
        )
        val extension = requestData?.extension
        if (extension != null) {
            // Dates arrive as MM-dd-yyyy and are shown long form, e.g. 03-15-2024 becomes March 15,
            // 2024.
            val extendedTo = reformatDate(extension.extensionDate, "MM-dd-yyyy", "MMMM dd, yyyy", false)
            extensionBinding2.extendedToText.setText(extendedTo)
            val originalDueDate = reformatDate(extension.dueDate, "MM-dd-yyyy", "MMMM dd, yyyy", false)
            extensionBinding2.originalDueText.setText(originalDueDate)
        }
        updateBalanceText()
        // A separate list with resource-based labels; it stays empty when there is no extension,
        // and then nothing gets preselected.
        val balanceOptions = ArrayList<OptionItem>(0)
        val extension2 = requestData?.extension
        if (extension2 != null) {
            val totalLabel = formatResourceStrings(R.string.SILVER_FRAG_TOTAL_BALANCE, R.string.SILVER_FRAG_TOTAL_BALANCE_default)
            val totalBalanceText = AppUtils.formatCurrency(extension2.totalBalance)
            balanceOptions.add(OptionItemImpl("T", totalLabel, totalBalanceText))
            val pastLabel = formatResourceStrings(R.string.SILVER_FRAG_PAST_DUE_BALANCE, R.string.SILVER_FRAG_PAST_DUE_BALANCE_default)
            val pastBalanceText = AppUtils.formatCurrency(extension2.pastBalance)
            balanceOptions.add(OptionItemImpl("P", pastLabel, pastBalanceText))
        }
        // Preselects the first entry, the total balance "T", only when nothing is chosen yet, so
        // an earlier choice is kept.
        if (selectedOptions.isEmpty() && balanceOptions.isNotEmpty()) {
            selectedOptions.add(balanceOptions.first())
        }
        val itemSelectionAdapter = ItemSelectionAdapter(
            balanceOptions,
            selectedOptions,
            adapterViewModel.value as OptionItemCallback,
            2,
            false,
            true
        )
        val extensionBinding3 = binding!!
        extensionBinding3.recyclerView.adapter = itemSelectionAdapter
        val extensionBinding4 = binding!!
        val buttons = extensionBinding4.buttons
        // These action codes select what BalanceClickListener does: 0 advances, 1 goes back and 2
        // opens the balance sheet.
        buttons.primaryButton.setOnClickListener(BalanceClickListener(this, 0))
        buttons.secondaryButton.setOnClickListener(BalanceClickListener(this, 1))
        buttons.secondaryButton.text = formatResourceStrings(R.string.CANCEL_CAP, R.string.CANCEL_CAP_default)
        val summary = extensionBinding4.summary
        val container = summary.container
        app.util.AppUtils.hideKeyboard(container)
        // Tapping the summary opens the balance sheet, after the keyboard has been hidden for this
        // container.
        summary.container.setOnClickListener(BalanceClickListener(this, 2))
    }
}
