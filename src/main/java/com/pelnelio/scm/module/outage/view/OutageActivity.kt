/*
 * Hosts the outage screens in one activity. onCreate shows the layout, reads the module id from
 * the intent (OUTAGE when absent) and passes the extras to openModule. openModule maps each known
 * id to a fragment placed with FormDataUtils.replaceFragment, and hands any other id to
 * UiHelper.startModuleActivity.
 */
package com.pelnelio.scm.module.outage.view

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.BaseActivity
import navigation.ModuleHost
import app.outage.ReportOutageFragment2
import app.util.FormDataUtils
import app.util.UiHelper
import com.pelnelio.scm.R
import outage.view.OutageDetailFragment
import outage.view.OutageDetailFragment2
import outage.view.OutageFragment

class OutageActivity : BaseActivity(), ModuleHost {

    override fun onModuleDismissed() {

    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_outage, null, false)
            ?: throw NullPointerException("rootView")
        // The cast throws ClassCastException unless activity_outage has a CoordinatorLayout at its
        // root.
        setContentView(rootView as CoordinatorLayout)

        val flowId = intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "OUTAGE"

        // Only a fresh start opens the module. After recreation the fragment manager restores the
        // fragments itself, so opening it again would add a second copy.
        if (savedInstanceState == null) {
            openModule(intent.extras, flowId)
        }

    }

    override fun openModule(bundle: Bundle?, moduleId: String) {

        // Each fragment gets the bundle unchanged as its arguments. Tag lookups must use the tag
        // strings, not the class names; for example, ReportOutageFragment2 is tagged
        // ReportOutageFragment.
        when (moduleId) {
            // The plain outage screen also serves the pre-outage flow
            "OUTAGE", "PRE_OUTAGE" -> FormDataUtils.replaceFragment(
                supportFragmentManager,
                OutageFragment().also { it.arguments = bundle },
                "OutageFragment",
                false,
                false
            )

            "OUTAGE_DETAIL" -> {
                FormDataUtils.replaceFragment(
                    supportFragmentManager,
                    OutageDetailFragment().also { it.arguments = bundle },
                    "OutageDetailFragment",
                    true,
                    true
                )
            }

            "OUTAGE_REPORT" -> {
                FormDataUtils.replaceFragment(
                    supportFragmentManager,
                    ReportOutageFragment2().also { it.arguments = bundle },
                    "ReportOutageFragment",
                    true,
                    true
                )
            }

            "OUTAGE_LIST_DETAIL" -> {
                FormDataUtils.replaceFragment(
                    supportFragmentManager,
                    OutageDetailFragment2().also { it.arguments = bundle },
                    "OutageListItemDetailFragment",
                    true,
                    true
                )
            }

            else -> UiHelper.startModuleActivity(this, moduleId, bundle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
