/*
 * Shows a bottom sheet that can't be cancelled and that collects a password for enrolling in
 * password-less login. onAttach takes the listener from the parent fragment first, then from the
 * host context. onCreateView inflates the binding, and onViewCreated labels both buttons, builds a
 * FormField with a required rule and an 8-to-250 length rule, and stores it in passwordInput. The
 * buttons go to ViewClickListener with type 0 for cancel and 1 for submit, and the submit path
 * reads passwordInput.
 */
package app.help

import com.pelnelio.scm.R

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseBottomSheetDialogFragment
import app.binding.AccountMapper
import app.databinding.PasswordLessBottomSheetBinding
import app.font.FormField
import resources.ResourceUtils
import app.util.AppUtils
import app.util.FormDataUtils
import validation2.LengthRangeValidator
import validation2.RequiredFieldRule
import app.util4.StringResolver

class EnrollPasswordLessLoginBottomSheet : BaseBottomSheetDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroy; onViewCreated reads it with !! throughout.
     */
    var binding: PasswordLessBottomSheetBinding? = null
    var listener: EnrollPasswordLessListener? = null
    var passwordInput: FormField? = null

    override fun getTitle(): String {
        return getFormattedString(
            2131954206,
            2131954207
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When both the parent fragment and the activity implement the interface, the parent
        // fragment wins.
        if (getParentFragment() is EnrollPasswordLessListener) listener =
            getParentFragment() as EnrollPasswordLessListener
        else if (context is EnrollPasswordLessListener) listener =
            context as EnrollPasswordLessListener?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PasswordLessBottomSheetBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // With outside touches and back cancelling both turned off, the cancel button is the way
        // to close the sheet; getDialog() is null when the fragment is not shown as a dialog,
        // hence the checks.
        if (getDialog() != null) {
            getDialog()!!.setCanceledOnTouchOutside(false)
        }
        if (getDialog() != null) {
            getDialog()!!.setCancelable(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val coordinatorLayout = binding!!.container
        AppUtils.applyWindowInsets(coordinatorLayout)

        val fieldLayout = binding!!.eltPassword
        binding!!.buttonLayout.btnSubmit.setText(
            getFormattedString(
                2131954240,
                2131954248
            )
        )
        binding!!.buttonLayout.btnCancel.setText(
            getFormattedString(
                2131952301,
                2131952302
            )
        )
        val passwordField = FormField(requireContext(), fieldLayout)
        // Gives the inner EditText a fixed id, which Android's view state saving needs to restore
        // its text.
        passwordField.editText.id = R.id.elt_password
        passwordField.setHint(
            getFormattedString(
                2131954277,
                2131954284
            )
        )
        passwordField.setInputMode(5, 6)
        val passwordLabel = getString(2131954277)
        val requiredText = getString(2131954283)
        passwordField.addValidators(
            RequiredFieldRule(
                StringResolver.resolveMessage(passwordLabel, requiredText), true
            )
        )
        passwordField.setToggleLabels(
            FormDataUtils.getStringResource(R.string.txtHide),
            AccountMapper.getThemeColor(requireContext()),
            FormDataUtils.getStringResource(R.string.txtShow),
            AccountMapper.getThemeColor(requireContext()),
            (ResourceUtils.getDimension(R.dimen.medium_icon_size)).toInt()
        )
        // The maximum length matches the upper bound of LengthRangeValidator, so typing cannot exceed
        // 250. The required rule and the 8-character minimum are what can fail.
        passwordField.setMaxLength(250)
        passwordField.addValidators(
            LengthRangeValidator(
                8,
                250,
                getFormattedString(
                    2131954318,
                    2131954319
                ), true
            )
        )
        // Kept for ViewClickListener, which passes this field's errorHandler to the validation
        // dialog on submit.
        passwordInput = passwordField

        binding!!.buttonLayout.btnCancel.setOnClickListener(ViewClickListener(this, 0))
        binding!!.buttonLayout.btnSubmit.setOnClickListener(ViewClickListener(this, 1))
    }
}
