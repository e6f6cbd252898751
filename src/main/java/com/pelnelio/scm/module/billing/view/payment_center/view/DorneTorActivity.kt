/*
 * Hosts the payment center screens: onCreate reads the module id from the launch intent and passes
 * it, with the intent extras, to openModule, which shows the matching fragment through
 * FormDataUtils.replaceFragment. Every branch copies the incoming bundle into a new Bundle before
 * setting it as arguments, so each fragment has non-null arguments. PAYMENT_CENTER is the one
 * branch that passes false for both flags, and the other five pass true for both.
 */
package com.pelnelio.scm.module.billing.view.payment_center.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.base.ToolbarConfig
import navigation.ModuleHost
import app.dornetor.PaymentCardFragment
import app.dornetor.DorneTorFragment
import app.dornetor.DorneTorFragment2
import app.dornetor.PaymentHelpFragment
import app.dornetor.PaymentMenuFragment
import app.util.FormDataUtils
import billing.payment.BillingFragment2
import com.pelnelio.scm.R

class DorneTorActivity : BaseActivity(), ModuleHost {
    companion object {
        const val ZERO_VALUE = 0
    }

    /**
     * "PAYMENT_CENTER" is also the id of the branch with both flags false, so a launch with no id
     * extra opens DorneTorFragment that way.
     */
    var moduleId: String = "PAYMENT_CENTER"

    // Shows the fragment for the given module id; unknown ids are ignored.
    override fun openModule(
        bundle: Bundle?,
        moduleId: String
    ) {
        val fragmentManager = supportFragmentManager
        // Each condition ends with a trailing comma, which Kotlin allows; every branch still
        // matches one id, and the switch uses the parameter, which shadows the field.
        when (moduleId) {
            "PAY_BY_TEXT",
            -> {
                // PAY_BY_TEXT shows PaymentHelpFragment but under the tag "PayInPersonFragment",
                // the same tag string the PAY_IN_PERSON branch gives PaymentCardFragment.
                val fragment = PaymentHelpFragment()
                val bundle1 = Bundle()
                if (bundle != null) {
                    bundle1.putAll(bundle)
                }
                fragment.setArguments(bundle1)
                FormDataUtils.replaceFragment(
                    fragmentManager,
                    fragment,
                    "PayInPersonFragment",
                    true,
                    true
                )
            }

            "PAY_BY_PHONE",
            -> {
                val fragment = PaymentMenuFragment()
                val bundle1 = Bundle()
                if (bundle != null) {
                    bundle1.putAll(bundle)
                }
                fragment.setArguments(bundle1)
                FormDataUtils.replaceFragment(
                    fragmentManager,
                    fragment,
                    "PayByPhoneFragment",
                    true,
                    true
                )
            }

            "PAY_IN_PERSON",
            -> {
                val fragment = PaymentCardFragment()
                val bundle1 = Bundle()
                if (bundle != null) {
                    bundle1.putAll(bundle)
                }
                fragment.setArguments(bundle1)
                FormDataUtils.replaceFragment(
                    fragmentManager,
                    fragment,
                    "PayInPersonFragment",
                    true,
                    true
                )
            }

            "PAY_NOW",
            -> {
                val fragment = BillingFragment2()
                val bundle1 = Bundle()
                if (bundle != null) {
                    bundle1.putAll(bundle)
                }
                fragment.setArguments(bundle1)
                FormDataUtils.replaceFragment(
                    fragmentManager,
                    fragment,
                    "PayBillFragment",
                    true,
                    true
                )
            }

            "AUTO_PAY",
            -> {
                // AUTO_PAY shows DorneTorFragment2 under the tag "AutoPayFragment", the same
                // string BillingActivity uses for its AutoPayFragment class.
                val fragment = DorneTorFragment2()
                val bundle1 = Bundle()
                if (bundle != null) {
                    bundle1.putAll(bundle)
                }
                fragment.setArguments(bundle1)
                FormDataUtils.replaceFragment(
                    fragmentManager,
                    fragment,
                    "AutoPayFragment",
                    true,
                    true
                )
            }

            "PAYMENT_CENTER",
            -> {
                // Declared as Fragment rather than DorneTorFragment, since only Fragment members
                // are used afterwards.
                val fragment: Fragment = DorneTorFragment()
                val bundle1 = Bundle()
                if (bundle != null) {
                    bundle1.putAll(bundle)
                }
                fragment.setArguments(bundle1)
                // The only call in this activity with false for both flags, which sets this screen
                // apart from the five other branches.
                FormDataUtils.replaceFragment(
                    fragmentManager,
                    fragment,
                    "DorneTorFragment",
                    false,
                    false
                )
            }
        }
    }

    /**
     * No action is taken when the host is told a module was dismissed.
     */
    override fun onModuleDismissed() {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_app_module)

        // The extra "com.pelnelio.scm.KEY_MODULE_ID" picks the screen; when it is missing,
        // "PAYMENT_CENTER" is kept.
        intent.extras?.let {
            moduleId = it.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
        val extras = intent?.extras
        // Only a fresh start opens a module; on recreation the fragment manager restores the shown
        // fragment itself, and opening again would add another replace.
        if (bundle == null) {
            openModule(extras, moduleId)
        }
    }

    /**
     * Always null, so this host supplies no ToolbarConfig through this method.
     */
    override fun getStartupDialog(): ToolbarConfig? {
        return null
    }

}
