/*
 * A bottom sheet that asks the user to re-enter their password. onAttach picks the listener,
 * preferring the parent fragment over the host context. onViewCreated builds itvPassword and wires
 * Continue and Cancel to ValidatePasswordClickListener. Continue validates the field, hands the
 * unmasked text to onPasswordEntered and dismisses. Cancel may log a cancel event, then dismisses.
 */
package app.account.password

import com.pelnelio.scm.R

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseBottomSheetDialogFragment
import app.font.FormField
import app.font.InputKind

class ValidatePasswordSheetDialogFragment : BaseBottomSheetDialogFragment() {

    var binding: ValidatePasswordBinding? = null
    /**
     * Assigned in onViewCreated. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itvPassword: FormField
    override fun getTitle(): String = getFormattedString(R.string.msg_confirm_password_to_add_payment_method, 2131951764)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins even if the activity also implements the interface. If neither
        // does, listener stays null and Continue only dismisses after validation.
        if (parentFragment is PasswordValidationListener) {
            listener = parentFragment as PasswordValidationListener
        } else if (context is PasswordValidationListener) {
            listener = context
        }
    }

    var listener: PasswordValidationListener? = null

    /** The screen that asked for the password (the listener, under the callers' name). */
    val presenter: PasswordValidationListener? get() = listener

    /** Closes the sheet (dismiss under the decompiled callers' name). */
    fun Z() = dismiss()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ValidatePasswordBinding.inflate(inflater, null, false)
        return binding!!.root
    }

    override fun onDestroy() {
        // The binding is dropped in onDestroy, so binding!! must not run after the sheet is
        // destroyed.
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        app.util.AppUtils.applyInsets(binding!!.container)
        itvPassword = FormField(requireContext(), binding!!.edtPassword).apply {
            setHint(getFormattedString(R.string.lbl_password, 2131951725))
            // Gives the field's EditText a fixed id.
            editText.id = R.id.itv_password
            applyValidationType(InputKind.PASSWORD)
            setInputMode(5, 6)
        }
        with(binding!!.buttons) {
            primaryButton.text = getFormattedString(R.string.lbl_continue, 2131951765)
            secondaryButton.text = getFormattedString(R.string.lbl_cancel, 2131952302)
            primaryButton.setOnClickListener(ValidatePasswordClickListener(this@ValidatePasswordSheetDialogFragment, 0))
            secondaryButton.setOnClickListener(ValidatePasswordClickListener(this@ValidatePasswordSheetDialogFragment, 1))
        }
    }
}
