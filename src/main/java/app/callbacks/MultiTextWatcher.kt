/*
 * Routes the three TextWatcher callbacks to per-screen behaviour chosen by an integer kind,
 * casting the target to the type that kind expects. The two secondary constructors fix the kind
 * themselves. A DynamicFormData gets 11, which falls into the catch-all branch that writes the
 * text into the form. An ItemGroup gets 1, which copies the text into its inputText. Search
 * screens debounce through a Handler message posted 500 ms later, pass-code views redraw digits
 * and notify listeners, and form screens clear errors, compare emails or trigger a bank lookup;
 * beforeTextChanged is empty.
 */
package app.callbacks

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import androidx.appcompat.widget.SearchView
import app.usage.overview.ActionClickListener
import app.util.LabelProvider
import app.util.hasText
import app.util.hasValue
import app.util.hide
import app.util.orEmptyText
import app.util.orZero
import app.util.show
import app.form.ItemGroup
import app.font.FormField
import app.model3.DynamicFormData
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.application.widget.passcodeview.PassCodeView
import contactus.FaqModulesFragment
import faq.FaqFragment
import help.FaqActivity
import outage.view.OutageFragment
import outage.view.OutageFragment2
import outage.view.OutageFragment3
import payment.method.ui.BankAccountFragment
import resources.ResourceUtils

/**
 * One TextWatcher shared by several screens; [kind] selects what happens for [target].
 */
class MultiTextWatcher : TextWatcher {
    /**
     * Each branch casts this with as, so a target whose type doesn't match its kind throws
     * ClassCastException on the first text event, not at construction.
     */
    val target: Any
    /**
     * The branches handle 0 to 10 and 19; any other value, including 11 from the DynamicFormData
     * constructor, does nothing in onTextChanged and reaches the else branch of afterTextChanged.
     */
    val kind: Int

    constructor(target: Any, kind: Int) {
        this.target = target
        this.kind = kind
    }

    constructor(formData: DynamicFormData, field: FormField) {
        this.target = formData
        this.kind = 11
    }

    constructor(address: ItemGroup, field: FormField) {
        this.target = address
        this.kind = 1
    }

    // No-op handlers for the watchers that ignore these callbacks.
    private fun afterFaqActivityTextChanged(editable: Editable?) {
    }

    private fun afterOutageFragmentTextChanged(editable: Editable?) {
    }

    private fun afterOutageFragment2TextChanged(editable: Editable?) {
    }

    private fun afterOutageFragment3TextChanged(editable: Editable?) {
    }

    private fun afterSearchViewTextChanged(editable: Editable?) {
    }

    private fun beforePaymentLocationsTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeItemGroupTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeFaqActivityTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeTextInputLayoutTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeOutageFragmentTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeOutageFragment2TextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeOutageFragment3TextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeSearchViewTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforePassCodeTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeFaqFragmentTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeFaqModulesTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun beforeDynamicFormTextChanged(start: Int, count: Int, after: Int, chars: CharSequence?) {
    }

    private fun onPaymentLocationsTextChanged(start: Int, before: Int, count: Int, chars: CharSequence?) {
    }

    private fun onItemGroupTextChanged(start: Int, before: Int, count: Int, chars: CharSequence?) {
    }

    private fun onTextInputLayoutTextChanged(start: Int, before: Int, count: Int, chars: CharSequence?) {
    }

    private fun onFaqFragmentTextChanged(start: Int, before: Int, count: Int, chars: CharSequence?) {
    }

    private fun onFaqModulesTextChanged(start: Int, before: Int, count: Int, chars: CharSequence?) {
    }

    private fun onDynamicFormTextChanged(start: Int, before: Int, count: Int, chars: CharSequence?) {
    }

    override fun beforeTextChanged(chars: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(chars: CharSequence?, start: Int, before: Int, count: Int) {
        val target = this.target
        when (kind) {
            0, 1, 3 -> {
            }
            2 -> {
                val text = chars?.toString() ?: ""
                if (text.hasText()) {
                    val activity = target as FaqActivity
                    val list = activity.faqList
                }
            }
            4 -> {
                val text = chars?.toString() ?: ""
                val fragment = target as OutageFragment
                // Removing the pending what=1 message first makes each keystroke restart the 500
                // ms wait, so typing "mainx" with under 500 ms between keys leaves one message
                // carrying "mainx".
                fragment.searchHandler.removeMessages(1)
                // Text shorter than 4 characters posts nothing, and since the removal above
                // already ran, deleting down to 3 characters also cancels a search still pending
                // for longer text.
                if (text.length >= 4) {
                    val message = fragment.searchHandler.obtainMessage()
                    message.what = 1
                    message.obj = text
                    fragment.searchHandler.sendMessageDelayed(message, 500L)
                }
            }
            5 -> {
                val text = chars?.toString() ?: ""
                val fragment = target as OutageFragment2
                // Unlike kinds 4 and 6, no minimum length applies, so even an empty string is
                // posted after 500 ms.
                fragment.searchHandler.removeMessages(1)
                val message = fragment.searchHandler.obtainMessage()
                message.what = 1
                message.obj = text
                fragment.searchHandler.sendMessageDelayed(message, 500L)
            }
            6 -> {
                val text = chars?.toString() ?: ""
                val fragment = target as OutageFragment3
                fragment.searchHandler.removeMessages(1)
                if (text.length >= 4) {
                    val message = fragment.searchHandler.obtainMessage()
                    message.what = 1
                    message.obj = text
                    fragment.searchHandler.sendMessageDelayed(message, 500L)
                }
            }
            7 -> {
                val view = target as SearchView
                // The query comes from G's text rather than from chars; it is stored in r0, and w
                // receives whether it is non-empty.
                val query = view.G.text
                view.r0 = query
                val empty = TextUtils.isEmpty(query)
                view.w(!empty)
                // 0 and 8 are View.VISIBLE and View.GONE. When p0 is set, i0 is not and the query
                // is empty, L is hidden and N shown; otherwise N is hidden and L keeps its
                // visibility.
                var visibility = 0
                if (view.p0 && !view.i0 && empty) {
                    view.L.visibility = 8
                } else {
                    visibility = 8
                }
                view.N.visibility = visibility
                view.s()
                view.v()
                // q0 holds the text last compared here, so e0.j runs only when the text differs
                // from it; q0 is updated even when e0 is null.
                if (view.e0 != null && !TextUtils.equals(chars, view.q0)) {
                    view.e0.j(chars.toString())
                }
                view.q0 = chars.toString()
            }
            8 -> {
                val view = target as PassCodeView
                // Digits are refreshed before the listener runs; the flag is true only when the
                // length equals digitCount, e.g. 4 of 4.
                view.refreshDigitViews()
                if (chars != null) {
                    view.passCodeChangeListener?.onPassCodeChanged(chars.toString(), chars.length == view.digitCount)
                }
            }
        }
    }

    override fun afterTextChanged(chars: Editable?) {
        val target = this.target
        when (kind) {
            0 -> {
                val fragment = target as PaymentLocationsFragment
                // Non-empty text shows the done control. Clearing it restores filteredLocations to
                // the full locations list and redraws with false. binding must be non-null here,
                // or !! throws.
                if (chars?.length.orZero() > 0) {
                    fragment.binding!!.searchLayout.txtSearchDone.show()
                } else {
                    fragment.binding!!.searchLayout.txtSearchDone.hide()
                    val list = fragment.filteredLocations
                    list.clear()
                    list.addAll(fragment.locations)
                    fragment.showLocations(fragment.selectedLocation, false)
                    fragment.updateListVisibility()
                }
            }
            1 -> {
                val address = target as ItemGroup
                address.inputText = chars.toString()
            }
            3 -> {
                val layout = target as TextInputLayout
                // Only the first edit after an error acts: it clears the error and, if helper text
                // has a value, re-applies, enables and colours it. Later edits find error null and
                // skip all of it.
                if (layout.error != null) {
                    layout.error = null
                    if (layout.helperText.toString().hasValue()) {
                        layout.helperText = layout.helperText
                        layout.isHelperTextEnabled = true
                        val context = layout.context
                        val value = TypedValue()
                        context.theme.resolveAttribute(2130969815, value, true)
                        // With resolveRefs true, references are followed so type is the final one;
                        // outside the colour range the colour becomes -1, opaque white as ARGB.
                        val type = value.type
                        // Use the resolved value only when the attribute holds a colour.
                        layout.setHelperTextColor(ColorStateList.valueOf(if (type in 28..31) value.data else -1))
                    }
                }
            }
            2, 4, 5, 6, 7 -> {
            }
            8 -> {
                val length = chars?.length ?: 0
                val view = target as PassCodeView
                val hasFocus = view.editText.hasFocus()
                // While focused, only the child whose index equals the text length is selected,
                // the next empty slot: with digitCount 4 and 2 digits typed, child 2. At full
                // length no index matches, so none is selected.
                for (index in 0 until view.digitCount) {
                    view.getChildAt(index).isSelected = hasFocus && index == length
                }
                // This runs on every afterTextChanged at full length, besides the change listener
                // already called from onTextChanged.
                if (length == view.digitCount) {
                    view.passCodeEnteredListener?.onPassCodeEntered(chars.toString())
                }
            }
            9 -> {
                val fragment = target as FaqFragment
                // Any edit invalidates a prior result before comparing: isValidated goes false and
                // the result field is emptied.
                fragment.isValidated = false
                fragment.resultField?.setInputText("")
                val first = fragment.emailField?.getInputText().orEmptyText()
                val second = fragment.confirmEmailField?.getInputText().orEmptyText()
                if (first.hasValue() && first.equals(second, true)) {
                    fragment.onFieldsMatched(first)
                }
            }
            10 -> {
                val length = chars.toString().orEmptyText().length
                val fragment = target as FaqModulesFragment
                // An empty search removes the end icon. Otherwise, if searchField exists, the icon
                // is shown with a label, an ActionClickListener of kind 19 bound to this fragment
                // and a dimension cut to Int.
                if (length == 0) {
                    fragment.searchField?.inputLayout?.setEndIconDrawable(null)
                } else {
                    val field = fragment.searchField
                    if (field != null) {
                        field.showEndIcon(
                            LabelProvider.getLabel(2131956315),
                            ActionClickListener(fragment, 19),
                            ResourceUtils.getDimension(2131166122).toInt()
                        )
                    }
                }
            }
            19 -> {
                // The bank form's routing number (and its confirmation): once all 9 digits are
                // typed, the bank is looked up (GET_BANK_NAME), once per number.
                val fragment = target as BankAccountFragment
                val routing = chars?.toString().orEmpty()
                // lookedUpRouting is set before the fetch. Deleting and retyping the same last
                // digit yields the same nine digits, so no second lookup happens.
                if (routing.length == 9 && routing != fragment.lookedUpRouting) {
                    fragment.lookedUpRouting = routing
                    fragment.fetchBankNameByRouting(routing)
                }
            }
            else -> {
                // Reached by kind 11 and any kind not matched above; the whole text is passed to
                // updateValue under the form's own key.
                val formData = target as DynamicFormData
                formData.updateValue(formData.key, chars.toString())
            }
        }
    }
}
