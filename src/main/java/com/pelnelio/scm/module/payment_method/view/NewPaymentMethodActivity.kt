/*
 * Hosts the form for adding a payment method. setupViews first passes the intent extras to
 * PaymentConstants.getPaymentMethodData, then shows a NewPaymentMethodFragment carrying the same
 * extras. The companion getIntent builds the launching intent and copies extras only when they are
 * non-null.
 */
package com.pelnelio.scm.module.payment_method.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.payment.PaymentConstants
import app.payment.listener.NewPaymentMethodListener
import app.util.FormDataUtils
import payment.method.ui.NewPaymentMethodFragment
import payment.method.ui.PaymentBaseActivity

class NewPaymentMethodActivity : PaymentBaseActivity(), NewPaymentMethodListener {

    companion object {
        const val DEFAULT_FLAG = 0

        /** The intent that opens the new payment method form with the payment bundle [extras]. */
        @JvmStatic
        fun getIntent(context: Context, extras: Bundle?): Intent =
            Intent(context, NewPaymentMethodActivity::class.java).apply { extras?.let { putExtras(it) } }
    }

    override fun setupViews() {
        PaymentConstants.getPaymentMethodData(intent?.extras)
        val bundle = intent?.extras
        val fragment = NewPaymentMethodFragment().also {
            // With null extras the fragment gets no arguments at all, so it must cope with a null
            // arguments bundle.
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
