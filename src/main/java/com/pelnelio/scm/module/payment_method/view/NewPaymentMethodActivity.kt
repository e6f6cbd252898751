package com.pelnelio.scm.module.payment_method.view

import app.bundle.BundleUtils
import app.payment.listener.NewPaymentMethodListener
import app.util.FormDataUtils
import payment.method.ui.NewPaymentMethodFragment
import payment.method.ui.PaymentBaseActivity

class NewPaymentMethodActivity : PaymentBaseActivity(), NewPaymentMethodListener {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun setupViews() {
        // The returned payment method data is not used here.
        BundleUtils.getPaymentMethodData(intent?.extras)
        val bundle = intent?.extras
        val fragment = NewPaymentMethodFragment().also {
            if (bundle != null) it.arguments = bundle
        }

        FormDataUtils.replaceFragment(
            supportFragmentManager,
            fragment,
            "NewPaymentMethodFragment",
            false,
            false
        )
    }
}
