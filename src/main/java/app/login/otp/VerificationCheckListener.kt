/*
 * Handles check changes on the two-factor screen, where actionType, fixed at construction, tells
 * which control this instance serves. Choosing option 1 or 3 hides the terms checkbox and enables
 * the primary button; choosing option 2 shows that checkbox unchecked, and while option 2 is
 * selected the checkbox's state drives the button.
 */
package app.login.otp

import android.widget.CompoundButton
import app.binding2.OptionsPanelBinding
import app.util.AppUtils
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox

class VerificationCheckListener(
    private val fragment: TwoFactorAuthFragment,
    private val binding: OptionsPanelBinding,
    private val actionType: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (actionType) {
            // terms checkbox: only option 2 needs it to enable the button
            0 -> {
                // Ignored unless option 2 is selected, the only option that shows this checkbox.
                if (fragment.selectedOption == 2) {
                    binding.bottomButtons.btnPrimary.isEnabled = isChecked
                }
            }
            1 -> {
                // Unchecks are ignored here; only a check changes the selection.
                if (isChecked) {
                    fragment.selectedOption = 3
                    fragment.updateChannelRadios()
                    AppUtils.hide(binding.chkTermsAndCond)
                    binding.bottomButtons.btnPrimary.isEnabled = true
                }
            }
            2 -> {
                if (isChecked) {
                    fragment.selectedOption = 1
                    fragment.updateChannelRadios()
                    AppUtils.hide(binding.chkTermsAndCond)
                    binding.bottomButtons.btnPrimary.isEnabled = true
                }
            }
            else -> {
                if (isChecked) {
                    fragment.selectedOption = 2
                    fragment.updateChannelRadios()
                    AppUtils.show(binding.chkTermsAndCond)
                    (binding.chkTermsAndCond).isChecked = false
                } else {
                    // Unchecking this control hides the terms checkbox again.
                    AppUtils.hide(binding.chkTermsAndCond)
                }
            }
        }
    }
}
