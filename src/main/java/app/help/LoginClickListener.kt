/*
 * Dispatches login screen clicks to one of ten behaviours, selected by the action code given at
 * construction. They are the legal page, the app store, the help sheet, fingerprint setup, the
 * default login, two validated login paths, registration, guest registration, and, for any other
 * code, observing the view model through LoginCallbacks. Every branch works through the
 * LoginActivity passed in, reading its fields, fragment manager or guest token data. The private
 * validated helper turns a lambda into the form-check listener that both login paths use.
 */
package app.help

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.binding.DialogBuilder
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.registration.view.RegistrationActivity
import guest.GuestTokenData
import androidx.biometric.BiometricManager
import app.views.ViewFinder
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper

class LoginClickListener(
    private val activity: LoginActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Open the legal page
                UiHelper.startModuleActivity(
                    activity,
                    "LEGAL",
                    Bundle().apply {
                        putBoolean("com.pelnelio.scm.IS_FROM_LOGIN", true)
                    })
            }
            1 -> {
                FormDataUtils.openAppStore(activity)
            }
            2 -> {
                // Show the login help sheet unless it is already added
                val fragmentManager: FragmentManager = activity.supportFragmentManager
                val newsBottomSheetFragment = HelpOptionsFragment()
                val bundle1 = Bundle()
                // Menu type 2 is attached as an argument before show, because a fragment's
                // arguments cannot be replaced once its state is saved.
                bundle1.putInt("com.scm.sew.EXTRA_MENU_TYPE", 2)
                newsBottomSheetFragment.arguments = bundle1
                val fragment = fragmentManager.findFragmentByTag(
                    "LoginHelpBottomSheetDialogFragment"
                )
                // The isAdded != true test passes both when nothing is registered under the tag
                // and when a found fragment is not added; only an added one blocks the new sheet.
                if (fragment?.isAdded != true) {
                    newsBottomSheetFragment.show(
                        fragmentManager,
                        "LoginHelpBottomSheetDialogFragment"
                    )
                }
            }
            3 -> {
                // Needs saved credentials before the status check
                if (!AppUtils.isEmpty(ViewFinder.getValue("", "loginid") as String) && !AppUtils.isEmpty(
                        ViewFinder.getValue("", "password") as String
                    )
                ) {
                    val applicationContext = GlobalAccess.appContext!!.applicationContext
                    // canAuthenticate with BIOMETRIC_WEAK returns 0 (BIOMETRIC_SUCCESS) when a
                    // weak biometric can be used, and 11 is BIOMETRIC_ERROR_NONE_ENROLLED.
                    // Example: a phone with a sensor but no enrolled finger gives 11 and gets the
                    // alert; any other non-zero code, such as no hardware, does nothing.
                    val status = BiometricManager.from(applicationContext).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                    if (status != 0) {
                        if (status == 11) {
                            // The positive button uses RegistrationClickListener(0), whose branch
                            // is empty, so it adds no action of its own.
                            UiHelper.showAlertDialog(
                                activity.getFormattedString(
                                    R.string.dashboard_register_banner_title,
                                    2131953205
                                ),
                                activity,
                                positiveListener = RegistrationClickListener(0)
                            )
                        }
                    } else {
                        activity.setupFingerprint()
                    }
                } else {
                    // Reached when either the stored login id or the password is empty, so
                    // fingerprint setup is never attempted without both.
                    UiHelper.showAlertDialog(
                        activity.getFormattedString(
                            R.string.login_toast_enter_username_password_remember,
                            R.string.login_msg_device_may_not_support_fingerprint_login
                        ),
                        activity
                    )
                }
            }
            4 -> {
                UiHelper.navigateToLoginDefault(activity, false)
            }
            5 -> {
                // Action 5 checks both the username and password fields before starting the
                // LOGIN_AUTH_TAG action; both fields must be non-null or the assertions throw.
                val builder = DialogBuilder(activity.applicationContext)
                builder.callback = validated { activity.startAction("LOGIN_AUTH_TAG") }
                builder.setValidations(
                    listOf(activity.usernameField!!.errorHandler, activity.passwordField!!.errorHandler)
                )
            }
            6 -> {
                // Action 6 checks only the username field before startLogin, and unlike action 5
                // it gives the builder the activity itself as context.
                val builder = DialogBuilder(activity)
                builder.callback = validated { activity.startLogin() }
                builder.setValidations(listOf(activity.usernameField!!.errorHandler))
            }
            7 -> {
                // Navigate to registration
                val intent = Intent(activity, RegistrationActivity::class.java)
                intent.putExtra(
                    "com.pelnelio.scm.KEY_MODULE_ID", "REG_STEP_ONE"
                )
                activity.startActivity(intent)
            }
            8 -> {
                // Navigate to guest registration with key
                val bundle = Bundle()
                // Email and key are put even when guestTokenData is null, leaving null strings in
                // the bundle; persona is added only when the data exists, since putInt needs a
                // value.
                val guestTokenData: GuestTokenData? = activity.guestTokenData
                bundle.putString(
                    "email",
                    guestTokenData?.email
                )
                bundle.putString("key", activity.guestTokenData?.key)
                val data2 = activity.guestTokenData
                if (data2 != null) {
                    bundle.putInt(
                        "persona",
                        data2.persona
                    )
                }
                val intent = Intent(activity, RegistrationActivity::class.java)
                intent.putExtra(
                    "com.pelnelio.scm.KEY_MODULE_ID",
                    "GUEST_USER_REGISTER"
                )
                // putExtras copies the bundle entries into the intent alongside the module id.
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
            else -> {
                UiHelper.observeViewModel(
                    activity,
                    LoginCallbacks(activity)
                )
            }
        }
    }

    /** A form-check listener that runs [onValid] once every field passed (the fields show their own errors). */
    private fun validated(onValid: () -> Unit) = object : app.callback3.ClickListener {
        // onItemsAdded does nothing, so only a change notification runs onValid.
        override fun onItemsChanged(arrayList: java.util.ArrayList<*>?) = onValid()
        override fun onItemsAdded(arrayList: java.util.ArrayList<*>?) {}
    }
}
