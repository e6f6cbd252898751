/*
 * Builds the installment review screen from the stepper data, but only when that data is a
 * BillingInfo. From paymentAmount it makes one row per installment, with numericSuffix as the
 * count and minAmount or maxAmount as each row's amount. Each row goes into a FieldAdapter for the
 * RecyclerView. The count text and the account total fill the summary fields. Every amount has two
 * decimals, the currency symbol and a " CR" suffix when negative. The buttons pass their clicks to
 * ReviewActionListener, which then works through the ReviewCallback found in onAttach.
 */
package billing.extension

import callbacks.PaymentCallbacks
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.module.adapter.ReviewModuleData
import app.payment.model.BillingInfo
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import app.util.FormDataUtils
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import review.ReviewItem
import app.adapter.AdapterDelegates
import adapter.AdapterItem
import java.text.NumberFormat
import kotlin.math.abs

/**
 * Review step of the installment plan request. Lists each installment with its amount,
 * shows the installment count and the total, and hands the continue and cancel actions
 * to the host [ReviewCallback].
 */
class InstallmentReviewFragment : BaseFragment(), PaymentCallbacks {

    override fun getTitle(): String =
        formatResourceStrings(
            R.string.PLAN_STRING_REQ_OR_MSG,
            R.string.plan_string_cont
        )

    var callback: ReviewCallback? = null

    var binding: InstallmentReviewBinding? = null

    override fun getBottomSheetConfig() : ToolbarConfig? { return null }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements ReviewCallback wins over the host activity. If neither
        // implements it, callback stays null, and the ReviewActionListener kinds then do nothing.
        callback = when {
            parentFragment is ReviewCallback -> parentFragment as ReviewCallback
            context is ReviewCallback -> context
            else -> null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InstallmentReviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This relies on onCreateView having set binding just before this call.
        val b = binding!!

        b.rvBillDetail.run {
            layoutManager = LinearLayoutManager(context)
        }

        val btnPair = b.primaryButtonLayout
        btnPair.btnPrimary.apply {
            text = formatResourceStrings(R.string.cont, R.string.cont_default)
        }

        btnPair.btnSecondary.text = formatResourceStrings(R.string.CANCEL_CAP, R.string.CANCEL_CAP_default)
        btnPair.btnPrimary.setOnClickListener(ReviewActionListener(this@InstallmentReviewFragment, 0))
        val secondaryButton = btnPair.btnSecondary;
        (secondaryButton).setOnClickListener(ReviewActionListener(this@InstallmentReviewFragment, 1))

        // If the stepper data is not a BillingInfo, the list gets no adapter and shows no rows.
        val extension = stepperData as? BillingInfo

        if (extension != null) {
            val adapters = mutableListOf<AdapterItem>()

            val extractedExtensionItems = mutableListOf<ReviewItem>()

            extension.paymentAmount?.apply {
                val invoiceCount = arrayListOf<ReviewItem>()
                val installmentTotal = numericSuffix
                // A count of zero or less adds no rows.
                if (installmentTotal > 0) {
                    // All but the last installment use minAmount; the last one uses maxAmount
                    // unless it is the only one.
                    var i = 1
                    // Worked example: count 3, minAmount 50, maxAmount 60 gives "Installment 1"
                    // and "Installment 2" at 50.00 from this loop. The loop ends with i = 3, and
                    // the row after it is "Installment 3" at 60.00.
                    while (i < installmentTotal) {
                        invoiceCount.add(
                            ReviewItem(
                                icon = GlobalAccess.getInstance()
                                    .getString(R.string.img_17),
                                title = formatResourceStrings(R.string.installment, R.string.installment_default) + " $i",
                                subTitle = (
                                        NumberFormat.getInstance().apply {
                                            maximumFractionDigits = 2
                                            minimumFractionDigits = 2
                                        }.format(abs(minAmount)).let {
                                            FormDataUtils.getCurrencySymbol() + it }
                                            ).let {
                                    // The amount is formatted as its absolute value, so -12.5
                                    // shows as symbol + "12.50 CR".
                                    if (minAmount < 0) "$it CR" else it
                                }
                            )
                        )
                        i++
                    }

                    // After the loop, i equals installmentTotal, so this row is the last
                    // installment. With a count of 1, the loop never runs, and this row uses
                    // minAmount.
                    invoiceCount.add(
                        ReviewItem(
                            icon = GlobalAccess.getInstance()
                                .getString(R.string.img_17),
                            title = formatResourceStrings(R.string.installment, R.string.installment_default) + " $i",
                            subTitle = (
                                    NumberFormat.getInstance().apply {
                                        maximumFractionDigits = 2
                                        minimumFractionDigits = 2
                                    }.format(abs(if (i == 1) minAmount else maxAmount)).let {
                                        FormDataUtils.getCurrencySymbol() + it }
                                    ).let {
                                // The sign test uses the same amount that was formatted above, so
                                // the CR suffix matches the number shown.
                                if ((if (i == 1) minAmount else maxAmount) < 0) "$it CR" else it
                            }
                        )
                    )
                }
                extractedExtensionItems.addAll(invoiceCount)
            }

            extractedExtensionItems.forEach {
                adapters.add(ReviewModuleData(it, true))
            }

            val itemAdapterDelegates = AdapterDelegates().apply {
                add(1, FormAdapterDelegate(3))
            }

            val adapter = FieldAdapter(adapters, itemAdapterDelegates)
            // Rows are wrapped as ReviewModuleData and shown through the delegate registered under
            // key 1.
            b.rvBillDetail.setAdapter(adapter)
        }

        // The "{installments}" placeholder in the resource string is replaced by numericSuffix.
        b.count.text =
            formatResourceStrings(R.string.YOUR_INSTALLMENTS_HAVE_BEEN_PERIOD, R.string.YOUR_INSTALLMENTS_HAVE_BEEN_PERIOD_default)
                .replace(
                    "{installments}",
                    extension?.paymentAmount?.numericSuffix.toString()
                )
        // With no summary or no total, the label shows symbol + "0.00".
        val value = extension?.accountSummary?.totalAmount ?: 0.0
        val amountFormatter = NumberFormat.getInstance().apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 2
        }
        val amountLabel = amountFormatter.format(abs(value)).let {
            FormDataUtils.getCurrencySymbol() + it }
        // The total follows the same rule as the rows: absolute value, with " CR" added when
        // negative.
        b.amount.text = if (value < 0) "$amountLabel CR" else amountLabel
    }
}
