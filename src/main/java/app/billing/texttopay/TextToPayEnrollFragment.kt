/*
 * Collects a mobile number and a payment method for text-to-pay enrollment. The arguments give an
 * optional phone to prefill and the stored preference details. onViewCreated builds the masked
 * phone field, styles the payment method card, wires the buttons and asks the view model for the
 * user's payment profiles; results and errors come back through the observers set in
 * observeViewModel. Picking a method runs onPaymentMethodSelected, which stores it and calls
 * renderPaymentMethod, and that method picks a layout through togglePaymentMethodAction. A
 * RESULT_OK from a launched activity pops this fragment and posts a SUCCESS fragment result.
 */
package app.billing.texttopay

import com.pelnelio.scm.R

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.base.BaseDialog
import app.stopservice.ClickDispatcher
import app.util.AppUtils
import app.font.FormField
import app.payment.PaymentMethod
import app.payment.model.PreferenceItem
import app.payment.model.TextToPayData
import app.payment.viewmodel2.PaymentMethodViewModel
import app.util.AppContextHolder
import paymentmodule.DataViewListener
import app.util.UiHelper
import validation2.MaskedPhoneField
import callbacks.ModalController
import callbacks.PaymentCallbacks
import validation2.RequiredFieldRule
import resources.ResourceUtils
import app.util.SessionManager
import app.util.clearForeground
import app.util.formatPhoneNumber
import app.util.gone
import app.util.invisible
import app.util.nullToEmpty
import app.util.setRippleForeground
import app.util.setRoundedBackground
import app.util.visible

/**
 * Receives the payment method picker's selection through PaymentCallbacks, and also implements
 * DataViewListener.
 */
class TextToPayEnrollFragment : BaseFragment(), PaymentCallbacks, DataViewListener {
    var modalController: ModalController? = null
    /**
     * Set in onAttach and non-null after it. It is the stepper data when that is a TextToPayData,
     * otherwise a fresh TextToPayData, and trackTextToPayEvent reads its utilityName.
     */
    var presenter: TextToPayData? = null
    /**
     * The method chosen in the picker. It stays null until one is picked, and renderPaymentMethod
     * uses that to choose its layout.
     */
    var paymentMethod: PaymentMethod? = null
    var phoneField: FormField? = null
    /**
     * When nothing is selected and this list is non-empty, renderPaymentMethod shows the
     * choose-existing prompt instead of the empty layout.
     */
    val paymentMethods: ArrayList<PaymentMethod> = arrayListOf()
    /**
     * Holds the literal "null" when the PHONE_TO_EDIT argument is missing, because of the toString
     * call in onViewCreated.
     */
    var phoneToEdit: String = ""
    /** The payment method picker, while it is open. */
    var listener: BaseDialog? = null
    var textToPayDetails: PreferenceItem? = null
    /**
     * Created as a property initializer, so it is registered when the fragment is constructed, as
     * the Activity Result API requires. On RESULT_OK the fragment pops the parent back stack and
     * posts RESULT = SUCCESS under FRAGMENT_RESULT_KEY. Any other result code is ignored.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        StartActivityForResult(),
        ActivityResultCallback { result: ActivityResult ->
            if ((result.resultCode == Activity.RESULT_OK)) {
                this.parentFragmentManager.popBackStack()

                this.setFragmentResult(
                    "FRAGMENT_RESULT_KEY",
                    Bundle().apply {
                        putString(
                            "RESULT",
                            "SUCCESS"
                        )
                    })
            }
        })

    /**
     * Set in onCreateView and cleared in onDestroy. The methods that read it with !! throw outside
     * that window.
     */
    var binding: TextToPayEnrollBinding? = null
    /**
     * Scoped to this fragment by viewModels, so it lives as long as the fragment does.
     */
    val viewModel: PaymentMethodViewModel by viewModels()

    /**
     * One listener with code 0, which togglePaymentMethodAction moves between the layout root and
     * the payment method text.
     */
    val clickListener2 = TextToPayClickListener(this, 0)

    /**
     * <p>This method is used for get title of fragment for this case.</p>
     * @return return title of fragment for display on screen
     */
    override fun getTitle(): String {
        return formatResourceStrings(
            R.string.CC_TextToPay_lbl_TextToPay,
            R.string.CC_TextToPay_lbl_TextToPay_Common
        )
    }

    /**
     * <p>This method is used for set observers.</p>
     */
    override fun observeViewModel() {
        // Both observers use this fragment as lifecycle owner and the same handler class: code 0
        // for the profile list and code 1 for errors.
        viewModel.paymentProfileList.observe(this, Observer(TextToPayDataHandler(this, 0)))

        viewModel.errorLiveData.observe(this, Observer(TextToPayDataHandler(this, 1)))
    }

    /**
     * <p>This method is used for call on select payment method.</p>
     * @param item item present in list
     */
    override fun onPaymentMethodSelected(item: PaymentMethod) {
        this.paymentMethod = item
        // The event is tracked before rendering, and the picker is dismissed last, only when it is
        // open.
        trackTextToPayEvent(this, "Text to Pay Enrollment", "select Payment Method")

        renderPaymentMethod()
        if (listener != null) listener!!.dismiss()
    }

    /**
     * <p>This method is used for get bottom sheet configuration.</p>
     * @return return appropiate bottom sheet configuration.
     */
    override fun getBottomSheetConfig(): ToolbarConfig? {
        return null
    }

    /**
     * <p>This method is used for call on attach of Context.</p>
     * @param context Context reference
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        modalController = changePageCallback
        // A stepperData that is not a TextToPayData is ignored and a new TextToPayData takes its
        // place, so presenter is never null after attach.
        if (stepperData is TextToPayData) {
            presenter = stepperData as TextToPayData
        }
        if (presenter == null) {
            presenter = TextToPayData()
        }
    }

    /**
     * <p>This method is called to have the fragment instantiate its user interface view.</p>
     * @param inflater Inflate the XML layout for this fragment
     * @param container Contator layout reference
     * @param savedInstanceState saved instance
     * @return fragment view
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // itself.
        val binding = TextToPayEnrollBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    /**
     * <p>This method is used for clear the view binding reference.</p>
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * <p>This method is called immediately after onCreateView has returned, but before any saved state has been restored in to the view.</p>
     * @param view view reference
     * @param savedInstanceState saved instance
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getString returns null when the bundle or key is missing, and toString turns that into
        // the string "null", which is checked below.
        phoneToEdit = arguments?.getString("PHONE_TO_EDIT").toString()

        // requireArguments throws when no arguments bundle was set, so this fragment needs one
        // even though the phone key is optional.
        textToPayDetails = AppUtils.getParcelableCompat(
            requireArguments(), "TEXT_TO_PAY_DETAILS", PreferenceItem::class.java
        )

        val binding = this.binding!!
        binding.clHeader.visible()

        phoneField = FormField(requireActivity(), binding.eltPhoneNumber)
        phoneField!!.setHint(
            formatResourceStrings(
                R.string.CC_TextToPay_lbl_MobileNumber,
                R.string.CC_TextToPay_lbl_MobileNumber_Common
            )
        )
        phoneField!!.editText.id = R.id.formField
        phoneField!!.setInputMode(6, 1)
        // The mask has ten # slots, which matches the max length of 10 digits.
        phoneField!!.setMask("(###) ###-####")
        phoneField!!.setMaxLength(10)
        // All three validators report the same missing-phone message, and the third one is built
        // with allowBlank set to true.
        phoneField!!.addValidators(
            RequiredFieldRule(
                formatResourceStrings(
                    R.string.CC_TextToPay_lbl_MissingPhone, R.string.CC_TextToPay_lbl_MissingPhone_Common
                ), true
            ), MaskedPhoneField(
                10,
                10,
                formatResourceStrings(
                    R.string.CC_TextToPay_lbl_MissingPhone, R.string.CC_TextToPay_lbl_MissingPhone_Common
                ),
                "(###) ###-####",
                false
            ), RequiredFieldRule(
                formatResourceStrings(
                    R.string.CC_TextToPay_lbl_MissingPhone, R.string.CC_TextToPay_lbl_MissingPhone_Common
                ), 1
            ).apply { allowBlank = true }
        )

        val rlPaymentMethod = binding.layoutPaymentMethod.rlPaymentMethod
        rlPaymentMethod.setRoundedBackground()
        val tvDefaultTag = binding.layoutPaymentMethod.tvDefaultTag
        // The default tag gets a rounded background built in code from the badge corner radius and
        // the default tag color.
        val tagBackground = GradientDrawable()
        tagBackground.cornerRadius = resources.getDimension(R.dimen.badge_corner_radius)
        tagBackground.setColor(ResourceUtils.getColor(
            AppContextHolder.getAppContext(),
            R.color.default_tag_background
        ))
        tvDefaultTag.background = tagBackground
        tvDefaultTag.text = formatResourceStrings(
            R.string.TextToPayEnrollment_Lbl_EnrollHelpText,
            R.string.TextToPayEnrollment_Lbl_EnrollHelpText_Common
        )
        val btnSubmit = binding.layoutButtons.btnSubmit
        btnSubmit.background = UiHelper.createButtonBackground(requireContext())
        val tvTitle = binding.layoutPaymentMethod.tvPaymentMethodTitle
        tvTitle.text = formatResourceStrings(
            R.string.TextToPayEnrollment_Lbl_Title, R.string.TextToPayEnrollment_Lbl_Title_Common
        )
        val tvPaymentMethod = binding.layoutPaymentMethod.tvPaymentMethod
        tvPaymentMethod.text = formatResourceStrings(
            R.string.CC_AddPaymentMethod_lbl_Enroll, R.string.CC_AddPaymentMethod_lbl_Enroll_Common
        )

        // Only a real number is prefilled. A missing argument leaves phoneToEdit as "null" and is
        // skipped; any other non-empty value is shown through formatPhoneNumber.
        if (!phoneToEdit.isNullOrEmpty() && phoneToEdit != "null") {
            phoneField?.setDisplayedText(phoneToEdit.formatPhoneNumber())
        }

        // The card click uses code 1 and cancel uses code 2 of TextToPayClickListener. Submit goes
        // through ClickDispatcher with code 7 and the binding.
        rlPaymentMethod.setOnClickListener(TextToPayClickListener(this, 1))
        btnSubmit.setOnClickListener(ClickDispatcher(7, binding, this))
        binding.layoutButtons.btnCancel.setOnClickListener(TextToPayClickListener(this, 2))

        // Profiles load only when a session user exists, after the keyboard is hidden. The results
        // arrive through the observers from observeViewModel.
        val account = SessionManager.getUser()
        if (account != null) {
            hideKeyboard()

            viewModel.loadPaymentProfiles(account.uuid)
        }
    }

    /**
     * Reads the utility name from the given fragment's presenter, not from this one, and sends it
     * with the fixed category Billing and action Text To Pay.
     */
    fun trackTextToPayEvent(fragment: TextToPayEnrollFragment, step: String, label: String) {
        fragment.trackEvent(
            "Billing",
            "Text To Pay",
            step,
            label,
            fragment.presenter?.utilityName.nullToEmpty(),
            1
        )
    }

    /**
     * Switches between two click setups. With isShow, the whole layout root is the tap target with
     * a ripple and a right arrow, and the card rlPaymentMethod is hidden. Without it, the arrow is
     * hidden, the card is shown, and only tvPaymentMethod is clickable, carrying a tinted chevron.
     * After either call exactly one of root and tvPaymentMethod holds clickListener2.
     */
    fun togglePaymentMethodAction(isShow: Boolean) {
        val binding = this.binding!!
        val paymentMethodLayout = binding.layoutPaymentMethod

        if (isShow) {
            paymentMethodLayout.root.isClickable = true
            paymentMethodLayout.tvPaymentMethod.isClickable = false
            paymentMethodLayout.root.setRippleForeground()
            paymentMethodLayout.itvRightArrowPaymentMethod.visible()
            paymentMethodLayout.tvPaymentMethod.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            paymentMethodLayout.rlPaymentMethod.gone()
            paymentMethodLayout.tvPaymentMethod.setOnClickListener(null)
            paymentMethodLayout.root.setOnClickListener(clickListener2)
        } else {
            paymentMethodLayout.itvRightArrowPaymentMethod.gone()
            val drawable = AppUtils.loadDrawable(
                requireContext(),
                R.drawable.ic_small_chevron
            )
            // If the chevron fails to load, tvPaymentMethod keeps its earlier compound drawables,
            // but the rest of the switch still happens.
            if (drawable != null) {
                // The SRC_ATOP tint recolors the drawable's own pixels with the attention text
                // color.
                drawable.setTintMode(PorterDuff.Mode.SRC_ATOP)
                drawable.setTint(
                    ResourceUtils.getColor(
                        AppContextHolder.getAppContext(),
                        R.color.attention_text_color
                    )
                )

                paymentMethodLayout.tvPaymentMethod
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }

            paymentMethodLayout.root.isClickable = false
            paymentMethodLayout.tvPaymentMethod.isClickable = true
            paymentMethodLayout.root.clearForeground()
            paymentMethodLayout.rlPaymentMethod.visible()
            paymentMethodLayout.root.setOnClickListener(null)
            paymentMethodLayout.tvPaymentMethod.setOnClickListener(clickListener2)
        }
    }

    /**
     * Shows one of three states. A selected method shows its details. With no selection and a
     * non-empty paymentMethods, the choose-existing prompt is shown. Otherwise the empty layout
     * comes from togglePaymentMethodAction(true).
     */
    fun renderPaymentMethod() {
        val binding: TextToPayEnrollBinding = this.binding!!
        val paymentMethodLayout = binding.layoutPaymentMethod

        val selected = paymentMethod
        if (selected != null) {
            togglePaymentMethodAction(false)

            // An unknown type makes the icon invisible, so it keeps its space, while the
            // choose-existing state makes it gone.
            when (selected.type) {
                "PAYPAL" -> {
                    paymentMethodLayout.icCardType.visible()
                    paymentMethodLayout.icCardType.setImageResource(R.drawable.ic_paypal)
                }

                "GOOGLE_PAY" -> {
                    paymentMethodLayout.icCardType.visible()
                    paymentMethodLayout.icCardType.setImageResource(R.drawable.ic_google_pay)
                }

                "BANK" -> {
                    paymentMethodLayout.icCardType.visible()
                    paymentMethodLayout.icCardType.setImageResource(R.drawable.ic_bank)
                }

                "CARD" -> {
                    // Any subType code not listed falls back to the plastic card outline, so
                    // subType "5" gets ic_card_plastic_outline.
                    paymentMethodLayout.icCardType.visible()
                    // Card icon chosen by the card type code
                    paymentMethodLayout.icCardType.setImageResource(
                        when (selected.subType) {
                            "1" -> R.drawable.ic_card_type_1
                            "2" -> R.drawable.ic_card_type_2
                            "3" -> R.drawable.ic_card_type_3
                            "4" -> R.drawable.ic_card_type_4
                            "7" -> R.drawable.ic_card_type_7
                            else -> R.drawable.ic_card_plastic_outline
                        }
                    )
                }

                "VENMO" -> {
                    paymentMethodLayout.icCardType.visible()
                    paymentMethodLayout.icCardType.setImageResource(R.drawable.ic_venmo)
                }

                "APPLE_PAY" -> {
                    paymentMethodLayout.icCardType.visible()
                    paymentMethodLayout.icCardType.setImageResource(R.drawable.ic_apple_pay)
                }

                else -> paymentMethodLayout.icCardType.invisible()
            }

            paymentMethodLayout.tvPaymentMethodName.text = selected.getMaskedAccount().nullToEmpty()
            paymentMethodLayout.tvPaymentMethodDetail.text = selected.getDescription().nullToEmpty()

            // The default tag shows only for a method flagged isDefault.
            if (selected.isDefault) paymentMethodLayout.tvDefaultTag.visibility =
                View.VISIBLE
            else paymentMethodLayout.tvDefaultTag.visibility = View.GONE
            paymentMethodLayout.tvPaymentMethodDetail.visible()
        } else if (!paymentMethods.isEmpty()) {
            togglePaymentMethodAction(false)
            paymentMethodLayout.rlPaymentMethod.visible()
            paymentMethodLayout.tvPaymentMethodName.text = formatResourceStrings(
                R.string.ML_ChooseExistingPaymentLabel, R.string.ML_ChooseExistingPaymentLabel_Common
            )
            paymentMethodLayout.tvPaymentMethodDetail.gone()
            paymentMethodLayout.icCardType.gone()
        } else {
            togglePaymentMethodAction(true)
        }
    }

    /**
     * Compares tokens ignoring case, so "AbC" and "abc" match. With no selection the receiver is
     * null, and Kotlin's nullable String equals then returns true only when item.tokenId is also
     * null.
     */
    override fun isSamePaymentMethod(item: PaymentMethod): Boolean {
        return this.paymentMethod?.tokenId.equals(item.tokenId, ignoreCase = true)
    }
}
