/*
 * Handles button clicks on the two-factor screen, with actionType choosing the button: exit,
 * contact support, selecting channel option 1, 2 or 3, resending the code, or submit. Login and
 * link-account flows call channelViewModel with userId and a delivery mode, while start, stop,
 * transfer and registration flows use formData, either through
 * RegistrationViewModel.lookupByIdentity or a token-verification post. Submit acts by
 * fragment.currentStep: at channel selection it requests a code, and at the OTP step it checks the
 * entered one.
 */
package app.login.otp

import android.view.View
import app.remote.ApiConstants
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper
import app.registration.RegistrationViewModel
import net.ApiClient
import org.json.JSONObject

class VerificationClickListener(
    private val fragment: TwoFactorAuthFragment,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                fragment.exitFlow()
            }

            1 -> VerificationStep.CHANNEL_SELECTION
            // contact support
            2 -> {
                // The hosting activity finishes after contact support opens, so going back does
                // not return to this screen.
                UiHelper.startModuleActivity(view.context, "PRE_CONTACT_SUPPORT", null)
                fragment.activity?.finish()
            }
            3 -> {
                // Actions 3, 5 and 6 select options 1, 2 and 3 in the same way, setting
                // selectedOption before calling updateChannelRadios.
                fragment.selectedOption = 1
                fragment.updateChannelRadios()
            }
            // resend the code
            4 -> {
                // Resend repeats the first request of the current flow; a click in any other flow
                // does nothing.
                when (fragment.startFlow) {
                    ServiceAuthType.LOGIN, ServiceAuthType.LINK_ACCOUNT -> {
                        fragment.hideKeyboard()
                        // With no verificationOption the mode falls back to 2, the mode that
                        // option 1 maps to on submit.
                        fragment.channelViewModel.resendVerificationCode(
                            fragment.userId,
                            fragment.verificationOption?.mode ?: 2
                        )
                    }
                    ServiceAuthType.START_SERVICE, ServiceAuthType.STOP_SERVICE,
                    ServiceAuthType.TRANSFER_SERVICE, ServiceAuthType.REGISTRATION -> {
                        fragment.formData?.let {
                            fragment.hideKeyboard()
                            // The resend passes formData.formIndex as the last argument, while the
                            // first send on submit passes 1.
                            RegistrationViewModel.lookupByIdentity(
                                fragment.registrationViewModel,
                                it.accountNumber, it.idType, it.idValue, it.formIndex
                            )
                        }
                    }
                    else -> {}
                }
            }



            5 -> {
                fragment.selectedOption = 2
                fragment.updateChannelRadios()
            }

            6 -> {
                fragment.selectedOption = 3
                fragment.updateChannelRadios()
            }

            // submit: send the code or verify the entered one
            else -> {
                // Without channelData a submit click does nothing at either step.
                if (fragment.channelData == null) return

                when (fragment.currentStep) {
                    VerificationStep.CHANNEL_SELECTION -> {
                        when (fragment.startFlow) {
                            ServiceAuthType.LOGIN, ServiceAuthType.LINK_ACCOUNT -> {
                                fragment.hideKeyboard()
                                // selected option to delivery mode
                                val selectedMode = when (fragment.selectedOption) {
                                    // Option 1 sends mode 2, option 2 mode 1 and option 3 mode 4;
                                    // any other value, such as no selection, gives 0.
                                    1 -> 2
                                    2 -> 1
                                    3 -> 4
                                    else -> 0
                                }
                                fragment.channelViewModel.sendVerificationCode(
                                    fragment.userId, selectedMode
                                )
                            }
                            ServiceAuthType.START_SERVICE, ServiceAuthType.STOP_SERVICE,
                            ServiceAuthType.TRANSFER_SERVICE, ServiceAuthType.REGISTRATION -> {
                                fragment.formData?.let {
                                    fragment.hideKeyboard()
                                    // Registration-type flows request the code through the
                                    // identity lookup, not through a separate send call.
                                    RegistrationViewModel.lookupByIdentity(
                                        fragment.registrationViewModel,
                                        it.accountNumber, it.idType, it.idValue, 1
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                    VerificationStep.OTP -> {
                        val binding = fragment.binding!!
                        // Until passCodeView reports isFull the click does nothing, so a partial
                        // code is never sent.
                        if (binding.passCodeView.isFull) {
                            val code = AppUtils.sanitize(binding.passCodeView.getText().toString())
                            when (fragment.startFlow) {
                                ServiceAuthType.LOGIN, ServiceAuthType.LINK_ACCOUNT -> {
                                    fragment.hideKeyboard()
                                    // Verification uses the verificationOption mode with the same
                                    // fallback to 2, not the selectedMode computed when the code
                                    // was sent.
                                    fragment.channelViewModel.verifyTwoFaCode(
                                        fragment.userId,
                                        fragment.verificationOption?.mode ?: 2,
                                        code
                                    )
                                }
                                ServiceAuthType.START_SERVICE, ServiceAuthType.STOP_SERVICE,
                                ServiceAuthType.TRANSFER_SERVICE, ServiceAuthType.REGISTRATION -> {
                                    fragment.formData?.let {
                                        fragment.hideKeyboard()
                                        // The code is checked by a POST to
                                        // verifyRegistrationTokenUrl tagged
                                        // VERIFY_REGISTRATION_TOKEN, sent through the registration
                                        // view model's lookup service.
                                        val lookupService = fragment.registrationViewModel.lookupServiceLazy.value
                                        val apiMap = HashMap<String, Any>().apply {
                                            put("token", code)
                                            put("accountNumber", it.accountNumber)
                                            // The id type goes as its enum ordinal, so reordering
                                            // that enum's constants changes the number sent.
                                            put("IdType", it.idType.ordinal)
                                            put("IdValue", it.idValue)
                                            // customAttribute nests device details: the push token
                                            // as deviceId, the device name, and fixed client, os
                                            // and deviceType values.
                                            put("customAttribute", JSONObject().apply {
                                                put("ip", "")
                                                put("client", "Android")
                                                put("version", "")
                                                put("deviceId", FormDataUtils.getPushToken())
                                                put("deviceName", FormDataUtils.getDeviceName())
                                                put("deviceType", 1)
                                                put("os", "Android")
                                            })
                                        }
                                        ApiClient.sendPost(
                                            lookupService as ApiClient,
                                            ApiConstants.verifyRegistrationTokenUrl, "VERIFY_REGISTRATION_TOKEN",
                                            apiMap
                                        )
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
