/*
 * Routes usage screens inside one activity. onCreate sets the base layout, takes a module id from
 * the intent extras (default USAGE_OVERVIEW), and opens it only on first creation. openModule
 * shows UsageOverviewFragment for USAGE_OVERVIEW or USAGE and UsageCompareFragment for
 * USAGE_COMPARE, with both flags false. Any other id starts another module activity.
 */
package com.pelnelio.scm.module.usage.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.base.ToolbarConfig
import com.pelnelio.scm.R
import navigation.ModuleHost
import app.util4.StringResolver
import app.chart.UsageCompareFragment
import app.chart.UsageOverviewFragment
import app.util.FormDataUtils
import app.util.UiHelper

class UsageActivity : BaseActivity(), ModuleHost {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_base)

        val extras = intent.extras
        if (extras != null) {
            moduleId = extras.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
        // Skipped on recreation, because the fragment manager restores the fragment already shown.
        if (bundle == null) {
            openModule(intent?.extras, moduleId)
        }
    }

    override fun getStartupDialog(): ToolbarConfig {
        // The message is formatted from the module-not-implemented string, with the usage string
        // filled in.
        return showErrorDialog(StringResolver.formatString(R.string.module_s_is_not_implemented_yet, R.string.usage))
    }

    fun onPrepareLayout() {
    }

    override fun openModule(bundle: Bundle?, moduleId: String) {
        val baseFragment: Fragment
        val tag: String
        // Fixed at false for both routes, unlike ServiceAccountActivity, where the flag depends on
        // the module id.
        val addToStack = false

        when (moduleId) {
            "USAGE_OVERVIEW", "USAGE" -> {
                baseFragment = UsageOverviewFragment()
                tag = "UsageOverviewFragmentNew"
            }
            "USAGE_COMPARE" -> {
                baseFragment = UsageCompareFragment()
                tag = "UsageCompareFragmentNew"
            }
            else -> {
                // Unknown ids start another activity with the bundle as given and leave this one's
                // fragments unchanged.
                UiHelper.startModuleActivity(this, moduleId, bundle)
                return
            }
        }
        // Copies the extras into a new Bundle, so the fragment gets an empty Bundle rather than
        // null when no extras were passed.
        baseFragment.arguments = Bundle().apply { if (bundle != null) putAll(bundle) }
        FormDataUtils.replaceFragment(
            supportFragmentManager,
            baseFragment,
            tag,
            addToStack,
            false
        )
    }

    /**
     * Used only when the intent carries no module id.
     */
    var moduleId: String = "USAGE_OVERVIEW"

}
