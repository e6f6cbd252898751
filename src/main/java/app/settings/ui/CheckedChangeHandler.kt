/*
 * Handles checked-state changes for two kinds of target, chosen by kind: 0 drives the settings
 * touch-ID switch, and any other kind keeps a FlexBoxRadioGroup to one checked button. Turning the
 * switch on checks biometric status, then starts fingerprint authentication, shows an alert, or
 * resets the switch from stored preferences. Turning it off asks for confirmation first. For the
 * group, the previously checked button is cleared under a re-entry flag before the new id is
 * recorded.
 */
package app.settings.ui

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import app.biometric.BiometricStatusChecker
import app.stopservice.ClickDispatcher
import app.inject.ContextInjector
import app.util.UiHelper
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.flexbox_radiogroup.FlexBoxRadioGroup

class CheckedChangeHandler(val target: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                (target as SettingsFragment).let { fragment ->
                    val binding = fragment.binding!!
                    // Only the touch switch is handled, and changes from any other button are
                    // ignored.
                    if (buttonView == binding.touchSwitch as SCMSwitchButton) {
                        if (isChecked) {
                            // Throws if GlobalAccess holds no application context.
                            val context = GlobalAccess.appContext!!
                            val applicationContext = context.applicationContext
                            val status = BiometricStatusChecker(ContextInjector(applicationContext, 4)).checkStatus()
                            // Status 0 starts authentication. Status 11 shows an alert whose
                            // confirm runs ClickHandler action 4. Any other non-zero status turns
                            // the switch back off without running this listener again.
                            if (status != 0) {
                                if (status == 11) {
                                    UiHelper.showAlertDialog(
                                        title = fragment.formatResourceStrings(2131953204, 2131953205),
                                        context = fragment.requireActivity(),
                                        positiveClickListener = ClickHandler(fragment, 4)
                                    )
                                } else {
                                    fragment.refreshTouchSwitch()
                                }
                            } else {
                                fragment.startFingerprintAuth()
                            }
                        } else {
                            // Switching off is not applied here. The confirm button runs
                            // ClickHandler action 5, which writes false for TOUCHENABBLED and goes
                            // back.
                            UiHelper.showAlertDialog(
                                title = "Are you sure you want to disable Touch ID?",
                                context = fragment.requireActivity(),
                                positiveBtnTxt = fragment.formatResourceStrings(2131952335, 2131952336),
                                positiveClickListener = ClickHandler(fragment, 5),
                                negativeBtnTxt = fragment.formatResourceStrings(2131952301, 2131952302),
                                negativeClickListener = ClickDispatcher(11, fragment, this)
                            )
                        }
                    }
                }
            }

            else -> {
                (target as FlexBoxRadioGroup).let { g ->
                    if (!g.isUpdatingChecks) {
                        // If unchecking the old button below calls this listener again, the flag
                        // makes that nested call do nothing.
                        g.isUpdatingChecks = true
                        val checkedId = g.checkedId
                        // -1 means nothing is checked yet, so there is no old button to clear.
                        // Example: with button 5 checked and button 7 tapped, 5 is unchecked and
                        // then 7 is recorded as the checked id.
                        if (checkedId != -1) {
                            val minusOne = g.findViewById<View?>(checkedId)
                            if (minusOne is RadioButton) {
                                minusOne.isChecked = false
                            }
                        }
                        // The flag is reset before the new id is recorded, so later taps are
                        // handled again.
                        g.isUpdatingChecks = false
                        FlexBoxRadioGroup.setCheckedId(g, buttonView.id)
                    }
                }
            }
        }
    }
}
