/*
 * Fragment that shows a review-and-confirm screen for a bill payment or an autopay or text-to-pay
 * enrollment. onViewCreated reads the review type, the item JSON and the extra data from the
 * arguments. It then shows or hides each section for that type and fills every label through
 * getLabel's resource pairs. Last, it builds a list with one row per review item. Button clicks go
 * to ReviewButtonClickListener, terms links to AgreementLinkAction and checkbox changes to
 * CheckedChangeDispatcher, and each handler is built with this fragment and an integer code. The
 * binding is valid only between onCreateView and onDestroyView.
 */
package accountselector

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.AdapterDelegates
import app.attachment.ui.CheckedChangeDispatcher
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding2.FragmentReviewDetailsBinding
import app.contract.Resettable
import app.ui.TypefaceProvider
import app.module.adapter.ReviewModuleData
import app.payment.model.AutoPayEnrollStatus
import app.payment.model.ReviewExtraData
import app.payment.model.PreferenceItem
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import app.util.AppUtils
import app.util.UiHelper
import app.util.Utility
import app.util.gone
import app.util.FormDataUtils
import app.util.visible
import com.pelnelio.scm.R
import org.json.JSONArray
import review.ReviewItem
import ui.decoration.ThemedDividerDecoration

class ReviewDetailsFragment : BaseFragment(), Resettable {
    /**
     * Set in onCreateView and cleared on teardown, so it is only read with !! while the view
     * exists.
     */
    var binding: FragmentReviewDetailsBinding? = null
    /**
     * Resolved in onAttach, where the parent fragment takes precedence over the host context. It
     * stays null when neither implements ReviewCallback.
     */
    var callback: ReviewCallback? = null
    /**
     * Default kept when the arguments carry no review type, so a bare fragment renders the autopay
     * layout.
     */
    var reviewType: String = "ENROLL_AUTO_PAY"
    /**
     * Refilled on every onViewCreated; it is cleared first so a recreated view does not show
     * duplicate rows.
     */
    val reviewItems: ArrayList<ReviewItem> = ArrayList()

    /**
     * Evaluated once and compared with true, so any other value counts as off. When it is on, a
     * PAY_BILL review shows the paperless checkbox instead of the account rows.
     */
    val paperlessFlag = lazy(ProviderLambda.DEFAULT)

    /**
     * Review types that get the agreement block and the clickable terms links. PAY_BILL is not
     * among them, so a bill payment shows no terms.
     */
    val allowedTypes: ArrayList<String> = arrayListOf(
        "ENROLL_AUTO_PAY",
        "ENROLL_TEXT_TO_PAY"
    )

    /**
     * Each known type has its own title resource pair. Any other type gets the literal fallback.
     */
    override fun getTitle(): String = when (reviewType) {
        "PAY_BILL" -> getLabel(R.string.review_title_pay_bill, R.string.review_title_pay_bill_mock)
        "ENROLL_AUTO_PAY" -> getLabel(R.string.autopay_review_title, R.string.autopay_review_title_mock)
        "ENROLL_TEXT_TO_PAY" -> getLabel(R.string.text_pay_review_title, R.string.text_pay_review_title_mock)
        else -> "Review And Confirm"
    }

    override fun getBottomSheetConfig(): ToolbarConfig? = null
    override fun onReset() {  }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast on each candidate means a host that does not implement the interface yields
        // null instead of throwing.
        callback = parentFragment as? ReviewCallback ?: context as? ReviewCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        val bindingLocal = FragmentReviewDetailsBinding.inflate(inflater, container, false)
        binding = bindingLocal
        return bindingLocal.root
    }

    /**
     * The binding is cleared in onDestroyView, and again in onDestroy, so it does not outlive the
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The default is used when the key is absent, and the elvis operator is used when there
        // are no arguments at all. In both cases the type stays at its prior value.
        reviewType = arguments?.getString("com.pelnelio.scm.REVIEW_TYPE", reviewType) ?: reviewType
        // An empty JSON array's text ("[]"), so a missing item list yields zero rows.
        val defaultReviewItems = JSONArray().toString()
        val itemsJson = arguments?.getString("com.pelnelio.scm.REVIEW_ITEMS", defaultReviewItems) ?: defaultReviewItems
        reviewItems.clear()
        val parsed = ArrayList<ReviewItem>()
        // Malformed JSON throws here. Each element must be a JSON object, or getJSONObject throws.
        val jsonArray = JSONArray(itemsJson)
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                parsed.add(ReviewItem(jsonArray.getJSONObject(i)))
            }
        }
        reviewItems.addAll(parsed)

        // May be null. Every later use goes through safe calls, so missing data falls back to
        // defaults such as 0.0 or empty text.
        val extraData = arguments?.let { AppUtils.getParcelableCompat(it,
            "com.pelnelio.scm.REVIEW_EXTRA_DATA",
            ReviewExtraData::class.java)
        }

        val localBinding = binding!!

        val ReviewType = reviewType
        val isPayBillReview = ReviewType == "PAY_BILL"
        val billingLayout = localBinding.llPreLoginAccountInfo

        val accountNumberRow = localBinding.layoutAccountNumber
        val customerNameRow = localBinding.layoutCustomerName
        val amountRow = localBinding.layoutAmountDue

        // This branch and the paperless checkbox branch below use opposite flag tests. For
        // PAY_BILL, a flag that is not true shows the account rows, and a true flag shows the
        // checkbox instead.
        if (isPayBillReview && paperlessFlag.value != true) {
            billingLayout.visible()
            amountRow.root.visible()
            customerNameRow.root.visible()
            accountNumberRow.root.visible()

            amountRow.tvLabel.text = getLabel(R.string.pending_payments_lbl_amount_due, R.string.pending_payments_lbl_amount_due_mock)
            customerNameRow.tvLabel.text = getLabel(R.string.pending_payments_lbl_customer_name, R.string.pending_payments_lbl_customer_name_mock)
            accountNumberRow.tvLabel.text = getLabel(R.string.registration_label_account_number, R.string.registration_label_account_number_mock)

            val billData = extraData?.billDetails
            // A missing bill or amount is formatted as 0.0 rather than left blank.
            val amountText = AppUtils.formatCurrency(billData?.amountDue ?: 0.0)
            amountRow.tvValue.text = amountText

            val custName = extraData?.account?.getCustomerName()
            customerNameRow.tvValue.text = AppUtils.formatDisplayText(custName)

            // The account number is shown as returned, without the formatting applied to the name
            // and amount.
            accountNumberRow.tvValue.text = extraData?.account?.getAccountNumber()
            amountRow.tvValue.setTypeface(TypefaceProvider.getDefaultTypeface(), Typeface.BOLD)
        } else {
            billingLayout.gone()
            amountRow.root.gone()
            customerNameRow.root.gone()
            accountNumberRow.root.gone()
        }

        val isPayBill = reviewType == "PAY_BILL"
        val walletCard = localBinding.layoutTransactionFee
        val walletInfo = extraData?.convenienceFee
        // The fee card appears only for PAY_BILL with an enabled fee. Any other case hides it, and
        // the enrollment branches below hide it again.
        if (isPayBill && walletInfo?.isEnabled == true) {
            localBinding.tvTransactionFeeTitle.text = getLabel(R.string.pending_payments_online_payment_charges, R.string.pending_payments_online_payment_charges_mock)
            // Two exact-case placeholder replacements run in order: {convinienceFees} becomes the
            // formatted fee, then {maxAmount} becomes the formatted payment limit. A template
            // without a placeholder is left unchanged by that step.
            val formattedText = getLabel(R.string.payment_review_confience_fees, R.string.payment_review_confience_fees_mock).replace(
                "{convinienceFees}",
                AppUtils.formatCurrency(walletInfo?.fee),
                false
            )
            val finalText = formattedText.replace(
                "{maxAmount}",
                AppUtils.formatCurrency(extraData?.paymentLimit?.maxAmount),
                false
            )
            localBinding.tvTransactionFeeDescription.text = finalText
            walletCard.visible()
        } else {
            walletCard.gone()
        }

        val layoutManager = LinearLayoutManager(context)
        localBinding.rvReviewDetails.layoutManager = layoutManager
        val density = requireActivity().resources.displayMetrics.density

        val isTextToPay = reviewType == "ENROLL_TEXT_TO_PAY"
        val textNotice = localBinding.layoutBankDisclaimer
        val autoNotice = localBinding.llAutoPayLabelDescription
        val walletAdvisory = localBinding.clTextToPayHeader

        // Each enrollment type shows exactly one of the text-to-pay header and the autopay
        // description. Any other type hides both and leaves the bank disclaimer as the layout sets
        // it.
        if (isTextToPay) {
            walletAdvisory.visible()
            autoNotice.gone()
            walletCard.gone()
            textNotice.gone()
        } else if (reviewType == "ENROLL_AUTO_PAY") {
            walletAdvisory.gone()
            autoNotice.visible()
            val autoPayHintBinding = binding!!
            val autoPayText = autoPayHintBinding.tvLabelDescription
            // The argument order here is the reverse of every other getLabel call in this method,
            // as these two resources are: the _mock one holds the label key, the other the words.
            val autoPayFullText = getLabel(R.string.autopay_last_step_mock, R.string.autopay_last_step)
            // {UtilityName} is substituted first, and only then is the result parsed as HTML.
            autoPayText.text = FormDataUtils.getTextWithHtml(
                autoPayFullText.replace(
                    "{UtilityName}",
                    FormDataUtils.getUtilityName(),
                    false
                )
            )
            walletCard.gone()
            textNotice.gone()
        } else {
            walletAdvisory.gone()
            autoNotice.gone()
        }

        val agreementType = reviewType
        val isAutoPay = agreementType == "ENROLL_AUTO_PAY"
        // Both terms texts start empty. PAY_BILL and unknown types keep them empty, so no links
        // are attached.
        var mainTermsText: String = ""
        var extraTermsText: String = ""
        val termsBinding = localBinding.layoutAgreement
        if (isAutoPay) {
            termsBinding.tvAgreement.text = getLabel(R.string.autopay_terms_and_conditions_header, R.string.autopay_terms_and_conditions_header_mock)
            mainTermsText = getLabel(R.string.autopay_terms_and_conditions, R.string.autopay_terms_and_conditions_mock)
        } else if (agreementType == "ENROLL_TEXT_TO_PAY") {
            termsBinding.tvAgreement.text = getLabel(R.string.text_pay_terms_and_conditions_header, R.string.text_pay_terms_and_conditions_header_mock)
            // Text-to-pay reuses the autopay terms as its main link and adds its own sub text as a
            // second link.
            mainTermsText = getLabel(R.string.autopay_terms_and_conditions, R.string.autopay_terms_and_conditions_mock)
            extraTermsText = getLabel(R.string.text_pay_terms_and_conditions_sub_text, R.string.text_pay_terms_and_conditions_sub_text_mock)
        }

        // Each non-empty terms text is linked within the header text. The link for the main terms
        // uses code 0 and the link for the extra terms uses code 1.
        if (allowedTypes.contains(reviewType)) {
            if (mainTermsText.isNotEmpty()) {
                Utility.setClickableText(termsBinding.tvAgreement, termsBinding.tvAgreement.text.toString(), mainTermsText, AgreementLinkAction(this, 0))
            }
            if (extraTermsText.isNotEmpty()) {
                Utility.setClickableText(termsBinding.tvAgreement, termsBinding.tvAgreement.text.toString(), extraTermsText, AgreementLinkAction(this, 1))
            }
        }

        // Buttons
        val launcherContext = activity
        val paymentBinding = localBinding.layoutButtons
        // With no host activity, the primary label stays as the layout sets it.
        if (launcherContext != null) {
            // Existing autopay details in the launching intent are checked first, and text-to-pay
            // details only if those are absent. Either one switches the label to submit; with
            // neither, the label depends on the review type.
            val autoPayDetails = launcherContext.intent?.extras?.let { AppUtils.getParcelableCompat(it, "AUTOPAY_BANK_DETAILS", AutoPayEnrollStatus::class.java) }
            if (autoPayDetails == null) {
                val textToPayDetails = launcherContext.intent.extras?.let { AppUtils.getParcelableCompat(it, "TEXT_TO_PAY_DETAILS", PreferenceItem::class.java) }
                if (textToPayDetails == null) {
                    paymentBinding.primaryButton.text = when (reviewType) {
                        "ENROLL_AUTO_PAY" -> getLabel(R.string.autopay_review_buttonLabel, R.string.autopay_review_buttonLabel_mock)
                        "ENROLL_TEXT_TO_PAY" -> getLabel(R.string.text_pay_review_buttonLabel, R.string.text_pay_review_buttonLabel_mock)
                        else -> getLabel(R.string.txtPayNow,R.string.txtPayNow_mock)
                    }
                } else {
                    paymentBinding.primaryButton.text = getLabel(R.string.submit, R.string.submit_mock)
                }
            } else {
                paymentBinding.primaryButton.text = getLabel(R.string.submit, R.string.submit_mock)
            }
        }
        paymentBinding.secondaryButton.text = getLabel(R.string.payment_details, R.string.payment_details_mock)

        val payNowLabel = termsBinding.llAgreement
        // This inner row is always hidden, whatever the type.
        payNowLabel.gone()

        val textToPayTerms = allowedTypes.contains(reviewType)
        val bindingFromTextToPay = termsBinding.root

        // The whole agreement block is visible only for the types in allowedTypes.
        if (textToPayTerms) {
            bindingFromTextToPay.visible()
        } else {
            bindingFromTextToPay.gone()
        }

        // Paperless checkbox
        val finalText = reviewType == "PAY_BILL"
        val paperlessCheckbox = localBinding.cbEnrollPaperless
        // The checkbox needs all of these: a PAY_BILL review, the flag on, a current account whose
        // paperlessOption is 0, the edit permission and the feature switch. For example, an
        // account with paperlessOption 1 hides it.
        if (finalText && paperlessFlag.value == true) {
            val paymentExtras = Utility.getCurrentAccount()
            if (paymentExtras != null && paymentExtras.paperlessOption == 0 && Utility.hasPermission("Billing.Paperless.Edit") && Utility.isFeatureEnabled("MyAccount.Settings.PaperlessBill")) {
                paperlessCheckbox.visible()
            } else {
                paperlessCheckbox.gone()
            }
        } else {
            paperlessCheckbox.gone()
        }

        val buttonBinding = localBinding.layoutButtons
        // Code 0 marks the primary button and code 1 the secondary, so the listener can tell the
        // two apart.
        buttonBinding.primaryButton.setOnClickListener(ReviewButtonClickListener(this, 0))
        buttonBinding.secondaryButton.setOnClickListener(ReviewButtonClickListener(this, 1))

        val onCheckedChangeListener = CheckedChangeDispatcher(this, 3)
        localBinding.cbEnrollPaperless.setOnCheckedChangeListener(onCheckedChangeListener)

        // Each review item is wrapped with false. The delegate is registered under view type 1.
        val adapterItems = ArrayList(reviewItems.map { item ->
            ReviewModuleData(item, false)
        })
        val delegatesManager = AdapterDelegates()
        delegatesManager.addDelegate(1, FormAdapterDelegate(3))
        val adapter = FieldAdapter(adapterItems, delegatesManager)

        // Dividers
        val ItemHeight = binding!!
        // The decoration is added to the RecyclerView of the view just inflated, so each new view
        // gets one divider decoration.
        val DividerDrawable = ThemedDividerDecoration(requireContext())
        ItemHeight.rvReviewDetails.addItemDecoration(DividerDrawable)

        val accountLeft = binding!!
        val accountRight = accountLeft.rvReviewDetails
        // The adapter is attached last, after the layout manager and the divider are in place.
        accountRight.adapter = adapter
    }

}
