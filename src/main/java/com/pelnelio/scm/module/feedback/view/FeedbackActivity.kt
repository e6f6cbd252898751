/*
 * Hosts the feedback screen. onCreate inflates and checks the layout, then on a first launch
 * passes the intent extras to openModule. The module key comes from the
 * "com.pelnelio.scm.KEY_MODULE_ID" extra and falls back to "FEEDBACK". openModule shows a
 * FeedbackFragment for that key and hands any other key to UiHelper.startModuleActivity. onResume
 * sets the status bar color each time the screen returns to the foreground, and getStartupDialog
 * supplies the toolbar title.
 */
package com.pelnelio.scm.module.feedback.view

import module.ModuleHost
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.dialog.FeedbackFragment
import app.util.SupportLinks
import app.util.UiHelper
import android.os.Bundle
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.views.ViewFinder
import com.pelnelio.scm.R

class FeedbackActivity : BaseActivity(), ModuleHost {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with a null parent, so its root comes back unattached; the cast
        // at setContentView needs that root to be a CoordinatorLayout.
        val v = layoutInflater.inflate(R.layout.activity_feedback, null, false)
        // Fails when the required FrameLayout is missing from the inflated layout
        if (ViewFinder.findChildViewById<FrameLayout>(v, 2131362495) == null) {
            val resourceName = v.resources.getResourceName(2131362495)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        setContentView(v as CoordinatorLayout)
        var moduleKey: String? = intent.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID")
        moduleKey = moduleKey ?: "FEEDBACK"
        // When the activity is recreated, savedInstanceState is non-null and openModule is
        // skipped, so the restored state is not opened a second time.
        if (savedInstanceState == null) {
            openModule(intent.extras, moduleKey)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onModuleReady() {
    }

    override fun openModule(bundle: Bundle?, moduleId: String) {
        // Only "FEEDBACK" stays in this activity. Any other key leaves the screen and starts that
        // module's activity with the same bundle.
        when (moduleId) {
            "FEEDBACK" -> {
                val fragment = FeedbackFragment()
                // The fragment gets a fresh Bundle, not the intent's extras object. With null
                // extras its arguments are an empty Bundle, never null.
                val newBundle = Bundle()
                if (bundle != null)
                    newBundle.putAll(bundle)
                fragment.arguments = newBundle
                SupportLinks.replaceFragment(supportFragmentManager, fragment, "FeedbackFragment", false, true)
            }
            else -> UiHelper.startModuleActivity(this, moduleId, bundle)
        }
    }

    override fun onResume() {
        super.onResume()
        // Status bar takes the theme color, or white when the attribute is not a color
        val typedValue = TypedValue()
        // With resolveRefs set to true, a reference to a color resource resolves to its int. A
        // type outside the color range, such as a drawable, falls to -1.
        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
        val colorPrimaryDark = if ((typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT))
            typedValue.data
        else {
            -1
        }
        UiHelper.setStatusBarColor(this, colorPrimaryDark)
    }

    /**
     * The toolbar title is the str_send_feedback string, looked up through SupportLinks.
     */
    override fun getStartupDialog(): ToolbarConfig? = createToolbarConfig(SupportLinks.getResourceString(R.string.str_send_feedback))
}
