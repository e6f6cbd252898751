/*
 * Hosts the payment info screen. setupViews gives this activity's intent extras, when there are
 * any, to a new PaymentInfoFragment and places it with FormDataUtils.replaceFragment.
 */
package com.pelnelio.scm.module.payment_method.view

import app.util.FormDataUtils
import payment.method.ui.PaymentBaseActivity
import payment.method.ui.PaymentInfoFragment

class ManagePaymentMethodActivity : PaymentBaseActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun setupViews() {
        val bundle = intent?.extras
        val fragment = PaymentInfoFragment().also {
            if (bundle != null) it.arguments = bundle
        }

        FormDataUtils.replaceFragment(
            supportFragmentManager,
            fragment,
            "ManagePaymentMethodFragment",
            false,
            false
        )
    }
}
