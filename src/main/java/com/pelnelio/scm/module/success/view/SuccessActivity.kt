/*
 * Shows a transaction-status sheet as the only content of this screen. onCreate inflates the
 * layout, checks that it holds the vgBase frame, sets it as content, and places a
 * SimpleTransactionStatusSheet that receives this activity's intent extras.
 */
package com.pelnelio.scm.module.success.view

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseActivity
import app.views.ViewFinder
import com.pelnelio.scm.R
import transaction.status.SimpleTransactionStatusSheet
import app.util.FormDataUtils
import app.util.UiHelper

class SuccessActivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val inflate = layoutInflater.inflate(R.layout.activity_billing_success, null as ViewGroup?, false)
        // The layout must contain the base container
        if (ViewFinder.findChildViewById<FrameLayout>(inflate, R.id.vgBase) == null) {
            // getResourceName turns the id into its full resource name, so the exception names the
            // missing view.
            throw NullPointerException("Missing required view with ID: ${inflate.resources.getResourceName(R.id.vgBase)}")
        }
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        setContentView(inflate as ConstraintLayout)
        // Unlike the other activities here, this call is not guarded by bundle == null, so it runs
        // again when the activity is recreated.
        FormDataUtils.replaceFragment(
            supportFragmentManager,
            SimpleTransactionStatusSheet().apply { arguments = intent.extras },
            "SuccessFragment",
            false,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume, so the colour is applied again each time the activity returns to the
        // foreground.
        UiHelper.resetStatusBar(this, R.color.color_76bc21)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun handleBackPress() {
    }

    fun onPrepareLayout() {
    }

}
