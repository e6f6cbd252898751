/*
 * Hosts the registration screens. onCreate sets the inflated layout as the content view, reads a
 * module id from the launching intent and hands it, with all the intent's extras, to openModule,
 * which puts the matching fragment in place. Without an intent or without the extra, the flow
 * starts at REG_STEP_ONE.
 */
package com.pelnelio.scm.module.registration.view

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.BaseActivity
import app.registration.ui.GuestRegistrationFragment
import app.registration.ui.RegistrationFragment
import app.util.FormDataUtils

class RegistrationActivity : BaseActivity() {
    override fun observeViewModel() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         val inflate = layoutInflater.inflate(2131558455, null, false)
         if (inflate != null) {
             setContentView(inflate as CoordinatorLayout)
             val module = intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "REG_STEP_ONE"
             val argsBundle = intent?.extras
             openModule(argsBundle, module)
         } else {
             throw NullPointerException("rootView")
         }
    }

    /**
     * Only two ids are handled. REG_STEP_ONE shows RegistrationFragment, and GUEST_USER_REGISTER
     * shows GuestRegistrationFragment. Any other id replaces no fragment.
     */
    override fun openModule(args: Bundle?, moduleId: String) {
        if (moduleId == "REG_STEP_ONE") {
            FormDataUtils.replaceFragment(
                supportFragmentManager, 
                RegistrationFragment(), 
                "RegistrationStep1Fragment",
                false,
                false
            )
        } else if (moduleId == "GUEST_USER_REGISTER") {
             FormDataUtils.replaceFragment(
                supportFragmentManager,
                GuestRegistrationFragment().apply {
                    // The guest fragment gets the launching extras as its arguments only when
                    // extras exist, so a launch without extras leaves its arguments unset.
                    if (args != null) {
                        arguments = args
                    }
                },
                "GuestUserRegistrationFragment",
                false,
                false
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
