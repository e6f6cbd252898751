package module.items

import adapter.delegates.OnFieldFocused
import app.binding.AddressDaoHolder
import app.model3.DynamicFormData
import payment.method.ui.BankAccountFragment

/*
 * The names under which SwitchCheckedListener's kinds reach their screens.
 */

/** Kind 1: the two-factor settings screen's action row and its Submit button. */
val AddressDaoHolder.parentHolder: Any? get() = included
val AddressDaoHolder.submitButton: Any? get() = primaryView

/** Kind 3: whether a user is signed in (the screen's isLoggedIn). */
fun BankAccountFragment.isLoggedIn(): Boolean = isLoggedIn

/** Other kinds: the radio group's field is told that one of its options was picked. */
fun OnFieldFocused.onOptionSelected(field: DynamicFormData) = onFieldFocused(field)

/** VerifiedAddressDelegate: a field's rules as ItemGroup.createRows builds them. */
fun app.font.FormField.setValidators(rules: java.util.ArrayList<Any>) =
    setValidators(rules.filterIsInstance<app.validation.Validator>())

/** VerifiedAddressDelegate: shows or hides a field's row when the field has one. */
fun android.view.View?.show() {
    if (this != null) app.util.AppUtils.show(this)
}

fun android.view.View?.hide() {
    if (this != null) app.util.AppUtils.hide(this)
}

/** AddressDetailDelegate: whether the row's field must be filled (its required flag). */
val app.form.InputFieldModel.isRequired: Boolean get() = required

/** Kind 3: the bank account form's check box (the first one under the binding's root). */
val app.binding2.BudgetBillingBinding.checkField: Any? get() = firstCheckBox(root)

/** Kind 4: the card form's check box. */
val app.binding2.FormBinding.firstField: Any? get() = checkBox1

/** Kind 5: the payment details' first check box. */
val app.binding2.DetailPanelBinding.priceView: Any? get() = purchaseText

private fun firstCheckBox(view: android.view.View): android.widget.CheckBox? {
    if (view is android.widget.CheckBox) return view
    if (view is android.view.ViewGroup) {
        for (i in 0 until view.childCount) firstCheckBox(view.getChildAt(i))?.let { return it }
    }
    return null
}

/** VerifiedAddressDelegate: the suggestion that is the line the server selected (selectedLine = its description). */
val app.form.ItemGroup.isDefault: Boolean
    get() = description.isNotEmpty() && description.equals(summary, ignoreCase = true)
