/*
 * Shows the service options screen in the shared container layout. onCreate reads the module id
 * from the intent, defaulting to START_SERVICE, and calls openModule with the intent extras only
 * on a fresh start. openModule handles only SERVICES_OPTION; any other id, including that default,
 * leaves the container empty.
 */
package com.pelnelio.scm.module.service.view

import android.os.Bundle
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.databinding.ActivityContainerBinding
import navigation.ModuleHost
import app.stopservice.ServiceOptionContainerFragment
import app.util.FormDataUtils
import app.util.ModuleRegistry

/**
 * Hosts the service options screen.
 */
internal class ServiceOptionsActivity : BaseActivity(), ModuleHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityContainerBinding.inflate(layoutInflater).root)
        val moduleId = intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "START_SERVICE"
        // A restored activity skips this so the fragment manager's restored fragment is not
        // replaced.
        if (savedInstanceState == null) {
            openModule(intent?.extras, moduleId)
        }
    }


    override fun openModule(b: Bundle?, moduleId: String) {
        when (moduleId) {
            "SERVICES_OPTION" -> {
                val startServiceFragment = ServiceOptionContainerFragment()
                // The whole extras bundle, possibly null, becomes the arguments, module id key
                // included.
                startServiceFragment.arguments = b
                FormDataUtils.replaceFragment(supportFragmentManager, startServiceFragment, "ServiceOptionContainerFragment", false, false)
            }

        }
    }


    override fun onModuleReady() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getStartupDialog(): ToolbarConfig {
        return showErrorDialog(ModuleRegistry.getModuleTitle("SERVICES"))
    }
}
