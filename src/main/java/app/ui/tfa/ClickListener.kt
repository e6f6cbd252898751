/*
 * Routes clicks on the two-factor setup fragment: clickType 0 submits the OTP, or switches
 * validation-code mode to OTP and redraws; any other type cancels.
 */
package app.ui.tfa

import android.view.View
import app.auth.TfaMethod

class ClickListener(
    val host: TwoFactorSetupFragment, val clickType: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickType) {
            0 -> when (host.setupMode) {
                TfaMethod.OTP -> host.submitPassCode()
                TfaMethod.VALIDATION_CODE -> {
                    host.setupMode = TfaMethod.OTP
                    host.updateViewState()
                }

                else -> {}
            }
            else -> host.handleCancel()
        }
    }
}
