/*
 * Single-container host that picks a support or settings screen by a module id string from its
 * launch intent and shows it as a fragment through SupportLinks.loadFragment. getLaunchIntent
 * builds that intent, and onCreate reads the id, defaulting to CONTACT_SUPPORT. openModule maps
 * the id to a fragment and passes the extras along as arguments. Ids it does not know are handed
 * to UiHelper.startModuleActivity.
 */
package com.pelnelio.scm.module.common.view

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.BaseActivity
import contactus.ContactSupportFragment
import contactus.FaqFragment
import contactus.FaqModulesFragment
import host.ModuleHost
import layouts.ContainerActivityLayoutBinding
import messages.NewMessageFragment
import settings.LegalFragment
import app.settings.ui.SettingsFragment
import app.stopservice.TicketListFragment
import stopservice.TrackRequestFragment
import app.util.SupportLinks
import app.util.UiHelper

class CommonActivity : BaseActivity(), ModuleHost {

    companion object {
        const val DEFAULT_MODULE_INDEX = 0

        /** The intent that opens this activity on module [moduleId] with [extras]. */
        @JvmStatic
        fun getLaunchIntent(context: android.content.Context, moduleId: String, extras: Bundle?): android.content.Intent =
            android.content.Intent(context, CommonActivity::class.java).apply {
                putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                // Extras are added after the id, so an extras bundle that carries the same key
                // replaces moduleId.
                extras?.let { putExtras(it) }
            }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(ContainerActivityLayoutBinding.inflate(layoutInflater).rootView as CoordinatorLayout)
        val moduleId = intent.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID")
            ?: "CONTACT_SUPPORT"

        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, and opening the module again would add a second one.
        if (bundle == null) {
            openModule(intent.extras, moduleId)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * When called from onCreate, the bundle is the full intent extras, so the fragment also
     * receives the module id key.
     */
    override fun openModule(bundle: Bundle?, moduleId: String) {

        when (moduleId) {
            "PRE_CONTACT_SUPPORT", "CONTACT_SUPPORT" ->

                SupportLinks.loadFragment(
                    supportFragmentManager,
                    ContactSupportFragment().apply {
                        // Arguments are assigned only when a bundle exists, and FAQ, LEGAL and
                        // FAQ_DETAIL follow the same pattern.
                        bundle?.let { arguments = it }
                    },
                    "ContactSupportFragment", false, false
                )


            "FAQ" ->
                SupportLinks.loadFragment(
                    supportFragmentManager,
                    FaqModulesFragment().apply {
                        bundle?.let { arguments = it }
                    },
                    "FaqFragment", false, false
                )

            "LEGAL" ->
                SupportLinks.loadFragment(
                    supportFragmentManager,
                    LegalFragment().apply {
                        bundle?.let { arguments = it }
                    },
                    "LegalFragment", false, false
                )

            "CONTACT_US" ->
                SupportLinks.loadFragment(
                    supportFragmentManager,
                    NewMessageFragment().apply {
                        // Copying into a fresh Bundle means this fragment always gets non-null
                        // arguments, and adding or removing entries does not touch the caller's
                        // bundle.
                        arguments = Bundle().apply {
                            bundle?.let { putAll(it) }
                        }
                    },
                    "NewMessageFragment", false, false
                )

            "CONNECT_ME_SAVED_REQUEST" ->
                SupportLinks.loadFragment(
                    supportFragmentManager,
                    app.stopservice.ContactUsFragment().apply {
                        // Here arguments may be set to null. Both CONNECT_ME ids use the tag
                        // TrackRequestFragment and pass true as the last flag, unlike the other
                        // modules.
                        arguments = bundle
                    },
                    "TrackRequestFragment", false, true
                )

            "CONNECT_ME_REQUEST_TRACKER" ->
                SupportLinks.loadFragment(
                    supportFragmentManager,
                    TrackRequestFragment().apply {
                        arguments = bundle
                    },
                    "TrackRequestFragment", false, true
                )

            "FAQ_DETAIL" ->
                SupportLinks.loadFragment(
                    supportFragmentManager,
                    FaqFragment().apply {
                        bundle?.let { arguments = it }
                    },
                    "FaqDetailFragment", false, false
                )

            "APP_SETTING" ->

                SupportLinks.loadFragment(
                    supportFragmentManager,
                    SettingsFragment().apply {
                        arguments = Bundle().apply {
                            bundle?.let { putAll(it) }
                        }
                    },
                    "AppSettingsFragment", false, false
                )

            else ->
                UiHelper.startModuleActivity(this, moduleId, bundle)
        }
    }

    /**
     * No-op, because nothing in this activity waits on a module becoming ready.
     */
    override fun onModuleReady() {}
}
