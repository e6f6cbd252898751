/*
 * Shows a bottom sheet where the user pays either the total balance or an amount typed into a form
 * field. onAttach takes the listener from the parent fragment or the context. onCreateView binds
 * the required child views into binding and throws if one is absent. onViewCreated then reads the
 * arguments, formats the balance, sets up the amount field, calls updateAmountSelection and wires
 * the submit button and both option rows to PaymentAmountClickListener with actions 0, 1 and 2.
 * The binding set here is shared by every method and cleared in onDestroy, so
 * updateAmountSelection must only run while the view exists.
 */
package billing.payment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseBottomSheetDialogFragment
import payments.ButtonBinding
import app.font.FormField
import app.format.NumberFormatter
import billing.payment.AmountClickListener as PaymentAmountClickListener
import app.res.FontLoader
import app.ui.TextDrawable
import app.util.AppUtils
import app.util.CurrencyUtils
import app.views.ViewFinder
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/**
 * Bottom sheet fragment for selecting the payment amount.
 *
 * Lets the user choose between the total balance and another amount
 * entered in a form field. Clicks are handled by
 * [PaymentAmountClickListener]; the selection goes to
 * [MakePaymentFragment].
 *
 * @see MakePaymentFragment
 */
class PaymentAmountDialogFragment : BaseBottomSheetDialogFragment() {

    /** ViewBinding instance for the dialog content view. */
    var binding: PaymentAmountBinding? = null

    /** Listener that receives the user's amount selection. */
    var listener: MakePaymentFragment? = null

    /** Total balance passed in the arguments. */
    var totalAmount: Double = 0.0

    /**
     * Currently selected amount type: 1 for the total balance,
     * 3 for another amount.
     */
    var amountType: Int = 1

    /** Due amount passed in the arguments. */
    var dueAmount: Double = 0.0

    /** Previously entered other amount, used to prefill the input. */
    var otherAmount: Double = 0.0

    /** Form field controller for the custom amount input. */
    var amountField: FormField? = null

    override fun getTitle(): String {
        return getLabelText(2131952778, 2131952785)
    }

    /**
     * Updates the radio button selection and corresponding view
     * visibility based on the current [amountType].
     *
     * Shows the amount entry field and the keyboard when "Other Amount"
     * is selected; otherwise shows the total balance and hides the
     * keyboard.
     */
    fun updateAmountSelection() {
        // The non-null assertion throws if this runs before onCreateView or after onDestroy has
        // cleared binding.
        binding!!.apply {
            (radioTotalBalance as SCMRadioButton).isChecked = amountType == 1
            (radioOtherAmount as SCMRadioButton).isChecked = amountType == 3

            val totalBalanceView = textTotalBalance as SCMTextView
            val otherAmountView = editOtherAmount as ExSCMEditText
            // Only 3 takes the entry branch; 1 and any other value show the total balance.
            when (amountType) {
                3 -> {
                    AppUtils.showView(otherAmountView)
                    AppUtils.hideView(totalBalanceView)
                    // Focus comes before showKeyboard so the keyboard opens for this field.
                    otherAmountView.requestFocus()

                    // Moves the cursor to the end of an already entered amount
                    if (AppUtils.hasText(AppUtils.nullToEmpty(amountField?.unmaskedText))) {
                        // The cursor goes after the last character, so a prefilled "25.00" (length
                        // 5) puts it at index 5.
                        amountField?.editText?.apply {
                            setSelection(
                                text?.toString()!!.length
                            )
                        }
                    }

                    AppUtils.showKeyboard(otherAmountView)
                }
                else -> {
                    AppUtils.showView(totalBalanceView)
                    AppUtils.hideView(otherAmountView)
                    // Nothing is hidden while amountField is still null. requireContext() throws
                    // IllegalStateException when the fragment is not attached.
                    amountField?.editText?.let { editText ->
                        requireContext()
                        AppUtils.hideKeyboard(editText)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first; if neither the parent nor the context matches,
        // listener stays null.
        if (parentFragment is MakePaymentFragment) {
            listener = parentFragment as MakePaymentFragment
        } else if ((context as Any) is MakePaymentFragment) {
            listener = (context as Any) as MakePaymentFragment
        }
    }

    override fun onStart() {
        super.onStart()
        // In onStart the dialog already exists, so outside touches and back presses cannot dismiss
        // it from here on.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val view = inflater.inflate(2131558651, container, false)
        val root = view as LinearLayout
        // Binds the required child views; a missing one fails with its resource name
        var missingId = 2131362162
        // Each lookup is nested in the previous one and missingId is set just before it. A null
        // result therefore leaves missingId naming that view; for example, a missing total-balance
        // row leaves 2131362182.
        val layoutOtherAmount = ViewFinder.findChildViewById<ConstraintLayout>(view, 2131362162)
        if (layoutOtherAmount != null) {
            missingId = 2131362182
            val layoutTotalBalance = ViewFinder.findChildViewById<ConstraintLayout>(view, 2131362182)
            if (layoutTotalBalance != null) {
                missingId = 2131362913
                val buttonsView = ViewFinder.findChildViewById<View>(view, 2131362913)
                if (buttonsView != null) {
                    val buttons = ButtonBinding.bind(buttonsView)
                    missingId = 2131362982
                    // This child is only checked for presence and is not kept in the binding.
                    if (ViewFinder.findChildViewById<LinearLayout>(view, 2131362982) != null) {
                        missingId = 2131363271
                        val radioOtherAmount = ViewFinder.findChildViewById<SCMRadioButton>(view, 2131363271)
                        if (radioOtherAmount != null) {
                            missingId = 2131363281
                            val radioTotalBalance = ViewFinder.findChildViewById<SCMRadioButton>(view, 2131363281)
                            if (radioTotalBalance != null) {
                                missingId = 2131363842
                                val editOtherAmount = ViewFinder.findChildViewById<ExSCMEditText>(view, 2131363842)
                                if (editOtherAmount != null) {
                                    missingId = 2131363947
                                    val textTotalBalance = ViewFinder.findChildViewById<SCMTextView>(view, 2131363947)
                                    if (textTotalBalance != null) {
                                        // binding is assigned only after every lookup succeeded;
                                        // all other paths reach the throw below.
                                        binding = PaymentAmountBinding(
                                            root,
                                            root,
                                            layoutOtherAmount,
                                            layoutTotalBalance,
                                            buttons,
                                            radioOtherAmount,
                                            radioTotalBalance,
                                            editOtherAmount,
                                            textTotalBalance
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id into its package:type/entry name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // From here on updateAmountSelection and any binding!! access would throw.
        binding = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the dialog holds no reference to the parent fragment after detaching.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            AppUtils.applyWindowInsets(clContainer as LinearLayout)

            // Defaults to total balance when the arguments or the key are missing.
            amountType = arguments?.getInt("com.pelnelio.scm.AMOUNT_TYPE", 1) ?: 1
            // Bundle.getDouble gives 0.0 for a missing key, which with the check below disables
            // the total-balance row.
            totalAmount = arguments?.getDouble("com.pelnelio.scm.TOTAL_AMOUNT") ?: 0.0
            dueAmount = arguments?.getDouble("com.pelnelio.scm.DUE_AMOUNT") ?: 0.0

            // 0.0 means nothing is prefilled; see the positive-only check further down.
            otherAmount = arguments?.getDouble("com.pelnelio.scm.OTHER_AMOUNT") ?: 0.0

            // btnSubmit receives its label here and its click handler at the end of this block.
            val buttonBinding = buttons as ButtonBinding
            (buttonBinding.btnSubmit as SCMButton).text = getLabelText(2131952303, 2131952304)
            // Together with the non-cancelable dialog, this leaves submit as the only button in
            // the row.
            AppUtils.hideView(buttonBinding.btnCancel as SCMButton)

            val total = totalAmount
            // The format is applied to the absolute value, so the sign never shows. For example,
            // −45.5 is formatted from 45.5 and then gets the " CR" suffix.
            val amountFormat = NumberFormatter.getDecimalFormat(2, 2)
            val amountText = CurrencyUtils.getCurrencySymbol() + amountFormat.format(Math.abs(total))
            // A negative balance is shown as a credit
            val totalAmountStr = if (total < 0.0) amountText + " CR" else amountText

            (textTotalBalance as SCMTextView).text = totalAmountStr

            // The same label is used for the total-balance radio button.
            val txTotalBalance = getLabelText(2131952834, 2131952835)
            (radioTotalBalance as SCMRadioButton).text = txTotalBalance

            /** Block total amount selection if the total balance is <= 0 */
            if (totalAmount <= 0.0) {
                (layoutTotalBalance as ConstraintLayout).isEnabled = false
                // This overrides the argument, so a balance of 0.0 passed with type 1 still opens
                // on the other-amount field.
                amountType = 3
            }

            val txOtherAmount = getLabelText(2131952772, 2131952773)
            (radioOtherAmount as SCMRadioButton).text = txOtherAmount

            /** Custom amount form field */
            amountField = FormField(
                requireContext(),
                editOtherAmount as ExSCMEditText
            ).apply {
                // The hint reuses the other-amount label with an empty fallback.
                setHintWithDefault(
                    getLabelText(2131952772, 2131952773),
                    ""
                )
                // The edit text gets the fixed id et_total_amount.
                editText.id = R.id.et_total_amount
                setInputMode(4, 1)
                setDecimalLimit()
            }

            // Only a positive previous amount is written back into the field, as US currency text.
            if (otherAmount > 0) {
                amountField?.setDisplayedText(
                    AppUtils.toUSCurrency(otherAmount)
                )
            }

            // This runs last, after amountType may have been forced to 3 and amountField exists,
            // so the cursor and keyboard handling can reach the field.
            updateAmountSelection()

            // Builds the close icon drawable; the result is not used
            TextDrawable(
                requireContext(),
                getString(R.string.ux_icon_close),
                FontLoader.getFont(requireContext(), 2131296260)!!,
                Color.WHITE
            ).setSize(TextDrawable.SMALL_SIZE)

            (buttonBinding.btnSubmit as SCMButton).setOnClickListener(
                PaymentAmountClickListener(this@PaymentAmountDialogFragment, 0)
            )

            (layoutTotalBalance as ConstraintLayout).setOnClickListener(
                PaymentAmountClickListener(this@PaymentAmountDialogFragment, 1)
            )

            (layoutOtherAmount as ConstraintLayout).setOnClickListener(
                PaymentAmountClickListener(this@PaymentAmountDialogFragment, 2)
            )
        }
    }
}
