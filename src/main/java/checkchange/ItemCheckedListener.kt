package checkchange

import android.widget.CompoundButton
import app.util.AppUtils
import payment.method.ui.BankFormBinding

/**
 * A check box's change listener; [kind] says which box of which screen it is.
 * Kind 3: the bank form's "save for future payments" box ([target] its BankAccountFragment,
 * [payload] the form's BankFormBinding): the "make default" box is offered (shown, enabled) only
 * while the method is saved, and is cleared when it is not.
 */
class ItemCheckedListener(
    private val kind: Int,
    private val target: Any?,
    private val payload: Any?
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            3 -> {
                val defaultBox = (payload as BankFormBinding).cbMakeDefaultMethod
                defaultBox.isEnabled = isChecked
                if (isChecked) {
                    AppUtils.showView(defaultBox)
                } else {
                    defaultBox.isChecked = false
                    AppUtils.hideView(defaultBox)
                }
            }
        }
    }
}
