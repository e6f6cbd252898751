package app.binding

import android.view.View
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView

/**
 * Binding of the "track a request" form: its number field (an input row, [InputFieldBinding]).
 * ClickDispatcher kind 0 reads the typed number through autoPayBinding.accountField, ClickHandler
 * kind 15 puts the focus back on it through inputBinding.
 */
class DeviceBinding(val root: View, val inputBinding: InputFieldBinding) {
    val autoPayBinding: InputFieldBinding get() = inputBinding
}

/** An input row: its auto-complete text field (accountField when it holds an account or ticket number). */
class InputFieldBinding(val root: View, val autoCompleteTextView: SCMAutoCompleteTextView) {
    val accountField: SCMAutoCompleteTextView get() = autoCompleteTextView
}
