/*
 * Hosts the messaging screens. On first creation it reads a module id from the launching intent,
 * falling back to "INBOX", and openModule shows the matching fragment with the intent extras as
 * its arguments. openModule is also the ModuleHost method that callers use to switch screens
 * later. Any id it does not handle is passed on to UiHelper.startModuleActivity.
 */
package com.pelnelio.scm.module.message.view

import navigation.ModuleHost
import app.attachment.ui.ContactUsFragment
import app.attachment.ui.MessageThreadFragment
import app.attachment.ui.NotificationInboxFragment
import app.util.FormDataUtils
import app.util.UiHelper
import android.os.Bundle
import app.base.BaseActivity
import app.base.ToolbarConfig
import databinding.ActivityMessagingBinding

class MessagingActivity : BaseActivity(),ModuleHost {

    /**
     * The module id opened on first creation; the only thing that changes it is the intent extra
     * read in onCreate.
     */
    private var currentModuleId: String = "INBOX"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ActivityMessagingBinding.inflate(layoutInflater).root)

        intent.extras?.let {
            // The two-argument getString keeps the current "INBOX" value when the key is missing
            // or maps to null.
            currentModuleId = it.getString("com.pelnelio.scm.KEY_MODULE_ID", currentModuleId)
        }

        // After recreation the fragment manager restores the fragment that was showing, so it is
        // only opened here on a fresh start.
        if (savedInstanceState == null) {
            // All extras are passed on, including the module id key itself.
            openModule(intent?.extras, currentModuleId)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun openModule(bundle: Bundle?, moduleId: String) {
        val fragmentUtil = FormDataUtils
        val fragmentManager = supportFragmentManager

        // Each known id builds a new fragment and passes a tag and two flags to replaceFragment.
        // Only MESSAGE_DETAIL passes true as the first flag, and NOTIFICATION and INBOX both set
        // the second flag to false.
        when (moduleId) {
            "MESSAGE_NEW" -> {
                fragmentUtil.replaceFragment(
                    fragmentManager, (ContactUsFragment().apply {
                        // The fragment gets its own new Bundle holding a copy of the caller's
                        // mappings, so its arguments are never null, even when bundle is null.
                        arguments =
                            Bundle()
                                .also { if (bundle != null) it.putAll(bundle) }
                    }), "NewMessageFragment", false, true
                )
            }
            "MESSAGE_DETAIL" -> {
                fragmentUtil.replaceFragment(
                    fragmentManager, (MessageThreadFragment().apply {
                        arguments =
                            Bundle()
                                .also { if (bundle != null) it.putAll(bundle) }
                    }), "MessageDetailFragment", true, true
                )
            }
            "NOTIFICATION" -> {
                // NOTIFICATION and INBOX open the same fragment type with the same tag and flags,
                // so they show the same screen.
                fragmentUtil.replaceFragment(
                    fragmentManager, (NotificationInboxFragment().apply {
                        arguments =
                            Bundle()
                                .also { if (bundle != null) it.putAll(bundle) }
                    }), "MessagingFragment", false, false
                )
            }
            "INBOX" -> {
                fragmentUtil.replaceFragment(
                    fragmentManager, (NotificationInboxFragment().apply {
                        arguments =
                            Bundle()
                                .also { if (bundle != null) it.putAll(bundle) }
                    }), "MessagingFragment", false, false
                )
            }
            else -> {
                // Ids not listed above are handed to UiHelper.startModuleActivity together with
                // the caller's bundle.
                UiHelper.startModuleActivity(this,moduleId,bundle)
            }
        }
    }

    override fun onModuleDismissed() {}

    override fun getStartupDialog(): ToolbarConfig? = null

}
