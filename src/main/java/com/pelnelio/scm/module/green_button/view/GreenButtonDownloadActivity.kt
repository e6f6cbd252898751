/*
 * Shows the usage overview fragment as this screen's content. onCreate sets the layout and, on a
 * first launch only, calls openModule with the intent extras and the module key, which defaults to
 * "GREEN_BUTTOON_DOWNLOAD". openModule acts on that one key, and any other key does nothing.
 */
package com.pelnelio.scm.module.green_button.view

import navigation.ModuleHost
import app.base.BaseActivity
import app.usage2.UsageOverviewFragment
import app.util.SupportLinks
import android.os.Bundle
import com.pelnelio.scm.R

open class GreenButtonDownloadActivity : BaseActivity(), ModuleHost {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_green_button_download)
        // There are two defaults. getString's own default covers a missing or null key when extras
        // exist, and the elvis covers the case where there are no extras at all.
        val moduleKey: String = intent.extras?.getString("com.pelnelio.scm.KEY_MODULE_ID", "GREEN_BUTTOON_DOWNLOAD") ?: "GREEN_BUTTOON_DOWNLOAD"
        if (savedInstanceState == null) {
            openModule(intent?.extras, moduleKey)
        }
    }
    override fun openModule(bundle: Bundle?, moduleId: String) {
        when (moduleId) {
            "GREEN_BUTTOON_DOWNLOAD" -> {
                val fragment = UsageOverviewFragment()
                // The intent's extras Bundle itself becomes the arguments, with no copy. With null
                // extras the fragment is left with no arguments.
                if (bundle != null){
                    fragment.arguments=bundle
                }
                SupportLinks.replaceFragment(supportFragmentManager, fragment, "GreenButtonDownloadFragment", false, true)
            }
        }
    }

    override fun onModuleReady() {

    }
}
