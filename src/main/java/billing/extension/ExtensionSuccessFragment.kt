/*
 * Shows a confirmation dialog for a granted payment extension, filling an amount summary from
 * fragment arguments. onCreateView finds five required child views and wraps them in the binding,
 * or throws with the first missing view's resource name. onStart makes the dialog fill its window
 * and ignore outside taps and back. onViewCreated copies the arguments into fields, then writes
 * the icon, title, message, button text and amount summary from them. The button handler dismisses
 * the dialog before invoking onClose.
 */
package billing.extension

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.AppBaseFragment
import app.layout.AmountSummaryBinding
import resources.ResourceUtils
import app.util4.StringResolver
import android.graphics.drawable.GradientDrawable
import com.pelnelio.scm.application.GlobalAccess
import app.util.DateUtils
import app.util.FormDataUtils
import app.util.SupportLinks
import app.views.ViewFinder
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import java.text.NumberFormat
import kotlin.math.abs

class ExtensionSuccessFragment : AppBaseFragment() {
    private var binding: ExtensionSuccessBinding? = null
    /**
     * These defaults stay when the fragment has no arguments: amount 0.0 shows without CR, and
     * type "T" labels it as total balance.
     */
    private var amount: Double = 0.0
    private var amountType: String = "T"
    private var dueDate: String = ""
    private var extensionDate: String = ""
    /** Run when the dialog is closed with its button. */
    var onClose: (() -> Unit)? = null
    /**
     * These are initialized on construction, so resources and GlobalAccess.appContext must be
     * ready before this fragment is instantiated.
     */
    private val successTitle: String = ResourceUtils.getString(2131956305)
    private val successColor = GlobalAccess.appContext.getColor(2131101068)
    private var message: String = ""

    init {
        StringResolver.resolve(2131953277, 2131953279)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate, before the dialog exists, so the title-less style and theme
        // resource apply to it.
        setStyle(STYLE_NO_TITLE, 2132017177)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558623, container, false)
        // missingId follows each lookup, so the exception names the first required view not found.
        var missingId = 2131361997
        val button = ViewFinder.findChildView(view, 2131361997) as SCMButton?
        if (button != null) {
            missingId = 2131362449
            val amountView = ViewFinder.findChildView(view, 2131362449)
            if (amountView != null) {
                val amountSummary = AmountSummaryBinding.bind(amountView)
                missingId = 2131362582
                val iconView = ViewFinder.findChildView(view, 2131362582) as IconTextView?
                if (iconView != null) {
                    missingId = 2131363925
                    val titleView = ViewFinder.findChildView(view, 2131363925) as SCMTextView?
                    if (titleView != null) {
                        missingId = 2131363954
                        val messageView = ViewFinder.findChildView(view, 2131363954) as SCMTextView?
                        if (messageView != null) {
                            val layout = view as ConstraintLayout
                            binding = ExtensionSuccessBinding(layout, button, amountSummary, iconView, titleView, messageView)
                            return layout
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Neither an outside tap nor back closes the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        val window = dialog?.window
        // This runs in onStart, when the dialog window exists, to make it fill the available width
        // and height.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing keys fall back as follows: amount 0.0, type keeps its current value, due date
        // "," and extension date empty. message is only set when arguments exist.
        var payload = arguments
        if (payload != null) {
            message = "You have been granted a payment extension"
            amount = payload.getDouble("com.pelnelio.scm.AMOUNT", 0.0)
            amountType = payload.getString("com.pelnelio.scm.AMOUNT_TYPE", amountType)
            dueDate = payload.getString("com.pelnelio.scm.DUE_DATE", ",")
            extensionDate = payload.getString("com.pelnelio.scm.EXTENSION_DATE", "")

        }
        var builder = GradientDrawable()
        with(builder) {
            shape = GradientDrawable.OVAL
            setColor(successColor)
        }
        // Needs the binding built in onCreateView.
        with(binding!!) {
            iconView.setTextColor(successColor)
            iconView.text = successTitle
            titleView.setText("Success!")
            val actionButton = button
            actionButton.text = StringResolver.resolve(2131953277, 2131953279)
            messageView.setText(message)
            // The button is the only way out: it closes the dialog and hands on to onClose.
            actionButton.setOnClickListener {
                dismiss()
                onClose?.invoke()
            }
        }
        with(binding!!.amountSummary) {
            val total = amount
            val format = NumberFormat.getInstance().apply {
                maximumFractionDigits = 2
                minimumFractionDigits = 2
            }
            // Example: amount -50.0 gives the symbol plus "50.00 CR", while 50.0 gives the symbol
            // plus "50.00".
            val amountText = FormDataUtils.getCurrencySymbol() + format.format(abs(total))
            (amountValue as SCMTextView).text = if (total < 0.0) "$amountText CR" else amountText
            // Only exactly "T" is labelled total balance; any other stored type is labelled past
            // balance.
            if (amountType == "T") {
                (amountLabel as SCMTextView).setText("AMOUNT (TOTAL BALANCE)")
            } else {
                (amountLabel as SCMTextView).setText("AMOUNT (PAST BALANCE)")
            }
            // Both dates are converted from dashed month-day-year to full month name, day and
            // year; the "," due date default is passed to reformatDate like any other value.
            val dueDateLabel = SupportLinks.getLabelText(2131954353)
            (dueDateText as SCMTextView).text = dueDateLabel + ": " + DateUtils.reformatDate(
                dueDate, "MM-dd-yyyy", "MMMM dd, yyyy", false
            )
            (extensionDateText as SCMTextView).text = DateUtils.reformatDate(
                extensionDate, "MM-dd-yyyy", "MMMM dd, yyyy", false
            )
        }
    }
}
