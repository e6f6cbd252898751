package com.pelnelio.scm.module.service.view

import android.os.Bundle
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.databinding.ActivityContainerBinding
import navigation.ModuleHost
import app.stopservice.ProfileVerificationFragment
import app.stopservice.ServiceAccountFragment
import app.stopservice.ServicesHostFragment
import app.stopservice.ServicesOverviewFragment
import app.stopservice.StartServiceFragment
import app.stopservice.StopServiceFragment
import app.stopservice.TransferServiceFragment
import app.util.FormDataUtils
import app.util.ModuleRegistry

/**
 * Hosts the service screens; the screen shown is picked by the module id passed in the intent.
 */
internal class ServiceActivity : BaseActivity(), ModuleHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityContainerBinding.inflate(layoutInflater).root)
        // With no module id in the intent the start service screen opens, so a bare launch still
        // shows a screen.
        val moduleId = intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "START_SERVICE"
        // All intent extras, including the module id itself, are passed through as the fragment's
        // arguments.
        if (savedInstanceState == null) {
            openModule(intent?.extras, moduleId)
        }
    }


    /**
     * An id not listed below matches no branch, so nothing is added and the container stays empty.
     */
    override fun openModule(b: Bundle?, moduleId: String) {
        when (moduleId) {
            // The menu's Services row: the service tabs (options, request tracker, saved forms).
            // Its own id is left out of the tabs' arguments, which the options pass on to the
            // modules they open.
            "SERVICES" -> {
                val servicesHostFragment = ServicesHostFragment()
                servicesHostFragment.arguments = Bundle(b ?: Bundle()).apply { remove("com.pelnelio.scm.KEY_MODULE_ID") }
                FormDataUtils.replaceFragment(supportFragmentManager, servicesHostFragment, "ServicesHostFragment", false, true)
            }
            "SERVICE_VALIDATE", "START_SERVICE" -> {
                val startServiceFragment = StartServiceFragment()
                b?.let { startServiceFragment.arguments = it }
                FormDataUtils.replaceFragment(supportFragmentManager, startServiceFragment, "StartServiceFragment", false, true)
            }
            "EXISTING_CUSTOMER", "EXISTING_CUSTOMER_NO_ONLINE_ACCOUNT" -> {
                val serviceAccountFragment = ServiceAccountFragment()
                // A fresh bundle is always set here, so the fragment gets non-null arguments even
                // when b is null.
                val bl = Bundle()
                b?.let { bl.putAll(it) }
                serviceAccountFragment.arguments = bl
                FormDataUtils.replaceFragment(supportFragmentManager, serviceAccountFragment, "PreLoginServiceValidate", false, true)
            }
            "NEW_CUSTOMER" -> {
                val startServiceFragment = ProfileVerificationFragment()
                b?.let { startServiceFragment.arguments = it }
                FormDataUtils.replaceFragment(supportFragmentManager, startServiceFragment, "PreLoginStartServiceFragment", false, true)
            }
            "STOP_SERVICE" -> {
                val stopServiceFragment = StopServiceFragment()
                b?.let { stopServiceFragment.arguments = it }
                FormDataUtils.replaceFragment(supportFragmentManager, stopServiceFragment, "StopServiceFragment", false, true)
            }
            "SERVICE_REQUEST_TRACKER" -> {
                // Create the Service Request Tracker fragment
                val serviceRequestTrackerFragment = ServicesOverviewFragment()
                // Prepare arguments for the fragment
                val args = Bundle()
                // Copy existing arguments from `b` if it's not null
                b?.let { args.putAll(it) }

                // Opened for service requests, not for saved forms
                val isForSavedForms = false
                // Set after copying b, so this value always wins over any same-named key the
                // caller passed.
                args.putBoolean("com.pelnelio.scm.IS_FOR_SAVED_FORMS", isForSavedForms)

                // Set arguments to the serviceRequestTrackerFragment
                serviceRequestTrackerFragment.arguments = args

                // Replace the current fragment with the Service Request Tracker fragment
                FormDataUtils.replaceFragment(
                    supportFragmentManager,
                    serviceRequestTrackerFragment,
                    "ServiceRequestTrackerFragment",
                    true,
                    true
                )
            }
            "TRANSFER_SERVICE" -> {
                val transferServiceFragment = TransferServiceFragment()
                b?.let { transferServiceFragment.arguments = it }
                FormDataUtils.replaceFragment(supportFragmentManager, transferServiceFragment, "TransferServiceFragment", false, true)
            }
        }
    }


    override fun onModuleReady() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getStartupDialog(): ToolbarConfig {
        // Both service hosts use the "SERVICES" module title for this dialog.
        return showErrorDialog(ModuleRegistry.getModuleTitle("SERVICES"))
    }
}
