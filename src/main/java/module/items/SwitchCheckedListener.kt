/*
 * Routes check changes from toggles on several screens through one listener. The kind value picks
 * the branch, and each branch casts the untyped owner and context to the pair it expects, so a
 * listener built with a mismatched pair throws ClassCastException on the first toggle. Kind 0
 * selects an address in a profile list, 1 gates a settings submit button, 2 switches the outage
 * map weather layer, 3 to 5 tie a checkbox to a switch on payment screens, and any other kind
 * records a dynamic form option.
 */
package module.items

import android.widget.CompoundButton
import android.widget.LinearLayout
import app.account4.BaseProfileViewHolder
import app.binding2.BudgetBillingBinding
import app.binding2.DetailPanelBinding
import app.binding2.FormBinding
import app.model3.DynamicFormData
import app.notifications.SettingsFragment
import app.util.hide
import app.util.show
import adapter.delegates.RadioGroupModuleData
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import app.binding.AddressDaoHolder
import outage.view.OutageFragment3
import payment.method.ui.AddPaymentMethodFragment
import payment.method.ui.BankAccountFragment
import payment.method.ui.PaymentDetailsFragment
import ui.FragmentNotificationBinding

internal class SwitchCheckedListener(
    val kind: Int,
    val owner: Any?,
    val context: Any?
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(toggle: CompoundButton, isChecked: Boolean) {
        when (kind) {
            // Only checking acts: the address becomes both the fragment's selection and its list
            // config's selection, then the whole list is refreshed so every row rebinds.
            // Unchecking does nothing, and a null owner skips the update.
            0 -> {
                val data = context as AddressData
                if (isChecked) {
                    val profile = owner as BaseProfileViewHolder?
                    if (profile != null) {
                        val parent = data.address!!
                        val manager = profile.fragment
                        manager.selectedAddress = parent
                        manager.addressListConfig.value.selectedAddress = parent
                        val binding1 = manager.binding
                        val recycler = binding1!!.listView
                        val adapter = recycler.adapter
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
            // The submit button is enabled only while the toggle differs from tfaEnabled; with
            // tfaEnabled false, switching on enables the button and switching back off disables it
            // again.
            1 -> {
                val viewHolder = owner as AddressDaoHolder
                val fragment = context as SettingsFragment
                ((viewHolder.parentHolder as AddressDaoHolder).submitButton as SCMButton).isEnabled = !fragment.tfaEnabled.equals(isChecked)
            }
            2 -> {
                val fragment = owner as OutageFragment3
                val binding = context as outage.view.OutageMapBinding

                fragment.weatherEnabled = isChecked
                // Turning weather off also unchecks the panel's primary control before the layer
                // is updated.
                if (!isChecked) {
                    binding.panelBinding.primaryControl.isChecked = false
                }
                fragment.updateWeather(fragment.weatherEnabled, fragment.weatherMode)
                // secondList follows the stored flag: it is shown while weather is on and hidden
                // otherwise.
                if (fragment.weatherEnabled) {
                    val cv = fragment.binding!!.panelBinding.secondList
                    cv.show()
                } else {
                    val cv = fragment.binding!!.panelBinding.secondList
                    cv.hide()
                }
                OutageFragment3.logAnalyticsEvent(
                    fragment,
                    if (isChecked) "Enable Weather" else "Disable Weather",
                    if (isChecked) "Enabled weather" else "Disable weather"
                )
            }
            3 -> {
                val fragment = owner as BankAccountFragment
                val binding = context as BudgetBillingBinding

                // Acts only in mode 1. Unchecking clears, disables and hides the checkbox and
                // hides the nickname field. Checking enables the checkbox without re-checking it
                // and shows the nickname field, but shows the checkbox only for logged-in users.
                if (fragment.mode == 1) {
                    val checkBox = binding.checkField
                    if (!isChecked) {
                        (checkBox as SCMCheckBox).isChecked = false
                    }
                    (checkBox as SCMCheckBox).isEnabled = isChecked
                    if (isChecked) {
                        fragment.bankNicknameField?.rootView?.show()
                        if (fragment.isLoggedIn()) {
                            checkBox.show()
                        }
                    } else {
                        fragment.bankNicknameField?.rootView?.hide()
                        checkBox.hide()
                    }
                }
            }
            4 -> {
                val fragment = owner as AddPaymentMethodFragment
                val binding = context as FormBinding

                // Same pattern as kind 3 on the payment form: it acts only in mode 1, and on check
                // the checkbox is shown only in add-card mode.
                if (fragment.mode == 1) {
                    val checkBox = binding.firstField
                    if (!isChecked) {
                        (checkBox as SCMCheckBox).isChecked = false
                    }
                    (checkBox as SCMCheckBox).isEnabled = isChecked
                    if (isChecked) {
                        if (fragment.isAddCardMode()) {
                            checkBox.show()
                        }
                    } else {
                        checkBox.hide()
                    }
                }
            }
            5 -> {
                val fragment = owner as PaymentDetailsFragment
                val binding = context as DetailPanelBinding

                // Same pattern for payment details, gated on action 1, with the checkbox shown
                // only when isDefaultEnabled returns true.
                if (fragment.action == 1) {
                    val checkBox = binding.priceView
                    if (!isChecked) {
                        (checkBox as SCMCheckBox).isChecked = false
                    }
                    (checkBox as SCMCheckBox).isEnabled = isChecked
                    if (isChecked) {
                        if (fragment.isDefaultEnabled()) {
                            checkBox.show()
                        }
                    } else {
                        checkBox.hide()
                    }
                }
            }
            else -> {
                // The toggle's tag carries the option, and on check its optionKey and title are
                // set on the owner form data. The listener is notified on both check and uncheck,
                // with the form data taken from the context rather than from the owner.
                val formData = owner as DynamicFormData
                val param = context as RadioGroupModuleData
                val data = toggle.tag as DynamicFormData
                if (isChecked) {
                    formData.setOption(data.optionKey, data.title)
                }
                param.listener.onOptionSelected(param.formData)
            }
        }
    }
}
