package app.dashboard.ui

import accountselector.FieldEditDialogBuilder
import accountselector.TextFieldResultListener
import androidx.fragment.app.FragmentManager

/**
 * The edit dialog of an account detail that is checked before it is sent (the account information
 * screen's input types 18 and 19): a single-field dialog (FieldEditDialogBuilder) with the field's
 * [title], its current [value], the [subtitle] as the hint under it and its error messages.
 * [maxLength] is the longest value the field takes (0: no limit), checked when the value comes back.
 */
class ConfirmDialogBuilder(private val maxLength: Int) {
    var title: String = ""
    var subtitle: String = ""
    var value: String = ""
    var hasBlankError = false
    var hasInvalidError = false
    var isCancellable = true
    var isWarning = false
    var invalidErrorMessage: String = ""
    var blankErrorMessage: String = ""

    fun show(fragmentManager: FragmentManager, listener: TextFieldResultListener) {
        val builder = FieldEditDialogBuilder()
        builder.label = title
        builder.value = value
        builder.required = hasBlankError
        builder.isValidated = hasBlankError || hasInvalidError
        builder.isCancelable = isCancellable
        builder.showHelperText = isWarning
        builder.helperText = subtitle
        builder.blankErrorMessage = blankErrorMessage
        builder.invalidErrorMessage = invalidErrorMessage
        builder.show(fragmentManager, TextFieldResultListener { itemType, newValue, errorMessage, dialog ->
            if (maxLength > 0 && newValue.orEmpty().length > maxLength) return@TextFieldResultListener
            listener.onTextEntered(itemType, newValue, errorMessage, dialog)
        }, null)
    }
}
