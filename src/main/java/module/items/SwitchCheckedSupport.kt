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
