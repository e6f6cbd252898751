package app.dashboard.ui

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.dispatch.ActionRunnable
import app.model.FormField

/**
 * The profile's phone number editor: a dialog titled [title] with the number ([fieldValue], at most
 * [maxLength] characters), Save and Cancel, and a secondary action when [showSecondaryAction]. With
 * [isValidated] a blank or short number is refused with [blankErrorMessage] / [invalidErrorMessage];
 * a saved number is kept in [fieldValue] and handed to [listener]; the secondary action closes the editor unchanged.
 */
class PhoneActionBuilder(private val maxLength: Int) : java.io.Serializable {
    var title: String? = null
    var fieldLabel: String? = null
    var fieldValue: String? = null
    var showMessages = false
    var isPrimary = false
    var isCancelable = true
    var isValidated = false
    var invalidErrorMessage: String? = null
    var blankErrorMessage: String? = null
    var showSecondaryAction = false
    var secondaryActionText: String? = null

    /** Hears the saved number, its phone type (1, the default type) and the password (none asked here). */
    fun interface OnPhoneSaved {
        fun onPhoneSaved(number: String, phoneType: Int, password: String)
    }

    /** Shows the editor; [listener] gets the number once it is saved. */
    fun show(manager: FragmentManager, listener: OnPhoneSaved?) {
        val sheet = PhoneEditDialog()
        sheet.builder = this
        sheet.listener = listener
        sheet.arguments = Bundle().apply { putSerializable("builder", this@PhoneActionBuilder) }
        sheet.isCancelable = isCancelable
        sheet.show(manager, "PhoneActionDialog")
    }

    /**
     * The dialog of [PhoneActionBuilder]. Recreated (the screen turned), it reads its builder from its arguments
     * and hands a saved number to the profile screen it is shown on, as the field of its type (2 primary, 3 alternate).
     */
    class PhoneEditDialog : DialogFragment() {
        var builder: PhoneActionBuilder? = null
        var listener: OnPhoneSaved? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val spec = builder ?: requireArguments().getSerializable("builder") as PhoneActionBuilder
            if (listener == null) listener =
                ActionRunnable(10, parentFragment, FormField(if (spec.isPrimary) 2 else 3, spec.title, spec.fieldValue.orEmpty(), true, maxLength = spec.maxLength))
            val input = EditText(requireContext()).apply {
                inputType = InputType.TYPE_CLASS_PHONE
                hint = spec.fieldLabel
                setText(spec.fieldValue)
                if (spec.maxLength > 0) filters = arrayOf(InputFilter.LengthFilter(spec.maxLength))
            }
            val dialog = AlertDialog.Builder(requireContext())
                .setTitle(spec.title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .apply { if (spec.showSecondaryAction) setNeutralButton(spec.secondaryActionText, null) }
                .create()
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    val number = input.text.toString().trim()
                    val digits = number.count { it.isDigit() }
                    when {
                        spec.isValidated && number.isEmpty() -> input.error = spec.blankErrorMessage
                        spec.isValidated && digits < 10 -> input.error = spec.invalidErrorMessage
                        else -> {
                            spec.fieldValue = number
                            dismiss()
                            listener?.onPhoneSaved(number, 1, "")
                        }
                    }
                }
            }
            return dialog
        }
    }
}
