/*
 * Drives payment method selection. setupViews opens the type selection screen, or goes straight to
 * the saved list when PaymentConstants.getAction returns 2. showNewPaymentMethod launches
 * NewPaymentMethodActivity for a result, and resultCallback then either finishes this activity or
 * falls back to the saved list. An EventBus observer on channel 16, subscribed in onStart and
 * removed in onDestroy, turns every event into a new payment method launch.
 */
package com.pelnelio.scm.module.payment_method.view

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.payment.PaymentConstants
import app.payment.listener.PaymentMethodListener
import app.result.EventBus
import app.result.EventObserver
import app.result.SCMEvent
import app.util.FormDataUtils
import payment.method.ui.PaymentBaseActivity
import payment.method.ui.PaymentMethodCallback
import payment.method.ui.PaymentMethodListFragment
import payment.method.ui.PaymentMethodSelectionTypeFragment

class PaymentMethodActivity : PaymentBaseActivity(), PaymentMethodListener, PaymentMethodCallback {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun setupViews() {
        val bundle = intent?.extras
        if (PaymentConstants.getAction(bundle) == 2) {
            showSavedPaymentMethods()
        } else {
            val fragment = PaymentMethodSelectionTypeFragment().also {
                it.arguments = intent?.extras
            }
            FormDataUtils.replaceFragment(
                supportFragmentManager,
                fragment,
                "PaymentMethodSelectionTypeFragment",
                false,
                false
            )
        }
    }

    /**
     * This is lazy but declared before intentLauncher, whose initializer reads it during
     * construction. RESULT_OK with RESULT_FLAG 1 finishes the activity, and RESULT_FLAG 2 with any
     * result code shows the saved list. Anything else, such as a missing flag read as 0, does
     * nothing.
     */
    private val resultCallback by lazy {
        ActivityResultCallback<ActivityResult> { result ->
            val data = result.data
            val resultFlag = data?.getIntExtra("RESULT_FLAG", 0) ?: 0
            if (result.resultCode == Activity.RESULT_OK && resultFlag == 1) {
                finish()
            } else {
                if (resultFlag == 2) {
                    showSavedPaymentMethods()
                }
            }
        }
    }

    /**
     * Registered while the activity is being constructed, which meets the rule that launchers be
     * registered before the activity is started.
     */
    val intentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), resultCallback)

    override fun showNewPaymentMethod() {
        val bundle = intent?.extras
        // The payment method data key is dropped before the extras are forwarded to the new form.
        bundle?.remove("com.pelnelio.scm.PAYMENT_METHOD_DATA")
        val intent = Intent(this, NewPaymentMethodActivity::class.java)
        if (bundle != null) intent.putExtras(bundle)
        intentLauncher.launch(intent)
    }

    override fun showSavedPaymentMethods() {
        val bundle = intent?.extras
        val fragment = PaymentMethodListFragment().also {
            if (bundle != null) it.arguments = bundle
        }
        FormDataUtils.replaceFragment(
            supportFragmentManager,
            fragment,
            "ChoosePaymentMethodFragment",
            true,
            true
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeObserver(16, eventObserver)
    }

    override fun onStart() {
        super.onStart()
        EventBus.observe(16, this, eventObserver)
    }

    val eventObserver = object : EventObserver() {
        override fun onEvent(subjectData: SCMEvent) {
            showNewPaymentMethod()
        }
    }
}
