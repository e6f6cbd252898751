/*
 * Base for payment screens. onCreate inflates a fixed layout, verifies that a required FrameLayout
 * child exists and then hands over to the subclass's setupViews. From onStart until onDestroy it
 * observes event channel 16 with resultCallback. finishWithPaymentMethod posts the chosen method
 * to that same channel after setting RESULT_OK, and then finishes.
 */
package payment.method.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.account.ScreenEventHandler
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.payment.PaymentMethod
import app.result.EventBus
import app.payment.PaymentConstants
import app.views.ViewFinder
import app.util4.StringResolver

abstract class PaymentBaseActivity : BaseActivity() {
    private val resultCallback = ScreenEventHandler(this, 7)

    abstract fun setupViews()
    fun finishWithPaymentMethod(paymentMethod: PaymentMethod) {
        setResult(Activity.RESULT_OK, app.common2.BundleUtils.createResultIntent(paymentMethod))
        EventBus.sendEventWithData(16, paymentMethod)
        finish()
    }

    fun onReadyHook() {
        //ignored
    }

    /**
     * A pushed fragment is popped first. Only at the root does the activity finish, and it sets
     * RESULT_CANCELED only when a caller started it for a result.
     */
    final override fun onBackPressed() {
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack()
        } else {
            if (callingActivity != null) {
                setResult(Activity.RESULT_CANCELED, null)
            }
            finish()
        }
        super.onBackPressed()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558452, null, false)
        // The child is only checked, not kept; if it is absent, creation stops with a
        // NullPointerException that names the resource.
        if (ViewFinder.findChildViewById(view, 2131362495) as FrameLayout? == null) {
            val resourceName = view.resources.getResourceName(2131362495)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        setContentView(view as CoordinatorLayout)
        // setupViews runs after setContentView, so subclasses can find their views in the inflated
        // layout.
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.removeObserver(16, resultCallback)
    }

    final override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // The action extra of the current intent is copied onto the new intent before the new one
        // replaces it, so getIntent keeps the original action.
        newIntent.putExtra("com.pelnelio.scm.ACTION", PaymentConstants.getAction(getIntent().getExtras()))
        setIntent(newIntent)
    }

    final override fun onPause() {
        super.onPause()
        dismissProgressDialog()
    }

    override fun onStart() {
        super.onStart()
        EventBus.observe(16, this, resultCallback)
    }

    final override fun getStartupDialog(): ToolbarConfig {
        return createToolbarConfig(StringResolver.format(2131952341, 2131952342))
    }

}
