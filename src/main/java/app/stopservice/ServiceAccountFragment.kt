/*
 * Collects an account number, a phone number and a four-character SSN value, and asks
 * PaymentArrangementViewModel to validate them. onCreateView binds the view. onViewCreated wraps
 * the three inputs in FormField objects with masks and rules, and wires submit and back to
 * ActionClickListener types 0 and 1. validateAccount sends the unmasked texts to the view model.
 * observeViewModel sends its success and error results to ValidateAccountCallback types 0 and 1.
 */
package app.stopservice

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.base.FunctionObserver
import app.base.ToolbarConfig
import app.font.FormField
import app.font.InputKind
import app.payment.viewmodel.PaymentArrangementViewModel
import app.util.FormDataUtils
import app.util.ModuleRegistry
import validation2.MaskedPhoneField
import validation.LengthRule
import validation2.RequiredFieldRule
import com.pelnelio.scm.module.registration.model.ValidatedAccount

 class ServiceAccountFragment : BaseFragment() {
    /**
     * Set from the SERVICE_TYPE argument in onViewCreated, and left empty when that argument is
     * missing. It gives the toolbar title and tells ValidateAccountCallback which module to start.
     */
    var serviceType: String = ""
    var ssnField: FormField? = null
    /**
     * Set in onCreateView and cleared in onDestroyView and onDestroy. The !! reads in
     * onViewCreated depend on it being set.
     */
    var binding: ServiceAccountBinding? = null
    var validatedAccount: ValidatedAccount? = null
    var accountNumberField: FormField? = null
    var phoneField: FormField? = null

    private val viewModel: PaymentArrangementViewModel by viewModels()

    override fun getBottomSheetConfig(): ToolbarConfig? {
        var mConfig: ToolbarConfig? = null
        // A toolbar dialog is built only when this fragment is not nested in another fragment.
        // When nested, this returns null.
        if (parentFragment == null) {
            mConfig = createToolbarDialog(ModuleRegistry.getModuleTitle(serviceType))
        }
        return mConfig
    }

    override fun observeViewModel() {
        viewModel.validatedAccountResult.observe(
            this,
            FunctionObserver(20, ValidateAccountCallback(this, 0))
        )
        viewModel.errorResult.observe(
            this,
            FunctionObserver(20, ValidateAccountCallback(this, 1))
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(2131558662, container, false)
        binding = ServiceAccountBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    fun validateAccount() {
        hideKeyboard()
        // If a field is still null, Kotlin's toString on the null result passes the text "null"
        // instead of throwing.
        viewModel.validateServiceAccount(
            accountNumberField?.unmaskedText.toString(),
            phoneField?.unmaskedText.toString(),
            ssnField?.unmaskedText.toString()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        serviceType = arguments?.getString("SERVICE_TYPE", "") ?: ""
        val viewBinding = binding!!
        accountNumberField = FormField(requireActivity(), viewBinding.eltServiceAccountNumber).apply {
            setFieldType(InputKind.ACCOUNT_NUMBER)
            editText.id = 2131362668
        }
        phoneField = FormField(requireActivity(), viewBinding.eltPhoneNumber).apply {
            editText.id = 2131362656
            setInputOptions(6, 1)
            setHintText(getLabel(2131954430, com.pelnelio.scm.R.string.service_account_hint_text_default))
            setMaxLength(10)
            // The mask has ten # slots, the same count as the max length of 10 set just above.
            setMask("(###) ###-####")
            addValidationRules(
                RequiredFieldRule(FormDataUtils.getLocalizedString(2131954432), true),
                MaskedPhoneField(10, 10, 48, FormDataUtils.getLocalizedString(2131954392), "(###) ###-####", false)
            )
        }
        ssnField = FormField(requireActivity(), viewBinding.eltSSNNumber).apply {
            editText.id = 2131362663
            setInputOptions(3, 1)
            // The SSN field takes exactly 4 characters, as the LengthRule(4, 4) rule
            // requires.
            setMaxLength(4)
            // AllCaps turns typed letters into capitals.
            inputFilter = InputFilter.AllCaps()
            applyInputFilter()
            addValidationRules(LengthRule(4, 4, getLabel(2131954393, com.pelnelio.scm.R.string.service_account_masked_phone_field_default), true))
        }
        binding!!.fourth.run {
            btnSubmit.setOnClickListener(ActionClickListener(this@ServiceAccountFragment, 0))
            btnBack.setOnClickListener(ActionClickListener(this@ServiceAccountFragment, 1))
        }
    }

}
