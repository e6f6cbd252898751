/*
 * Hosts the notification preference screens. It opens the module named by the intent's module id
 * extra, defaulting to "NOTIFICATION_PREFF", but only on a fresh start. openModule replaces the
 * content with one of three fragments, shows the quiet hours fragment through show() with a tag,
 * and sends unknown ids to UiHelper.startModuleActivity.
 */
package com.pelnelio.scm.module.notificationpreff.view

import module.ModuleHost
import app.util.FormDataUtils
import app.util.UiHelper
import app.notifications.SettingsFragment
import app.notifications.NotificationPreferencesFragment
import app.notifications.NotificationPreferencesFragment2
import app.notifications.QuietHoursFragment
import android.os.Bundle
import app.base.BaseActivity
import databinding.ActivityNotificationPreffBinding

class NotificationfPreffActivity : BaseActivity(), ModuleHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityNotificationPreffBinding.inflate(layoutInflater).root)

        // The id is read even on recreation, but it is only used inside the check below.
        val moduleId = intent.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") ?: "NOTIFICATION_PREFF"

        if (savedInstanceState == null) {
            openModule(intent.extras, moduleId)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun openModule(bundle: Bundle?, moduleId: String) {
        // fragmentUtil and fragmentManager are local aliases; the NOTIFICATION_PREFF branch reads
        // supportFragmentManager directly, which is the same manager.
        val fragmentUtil = FormDataUtils
        val fragmentManager = supportFragmentManager

        // The branches handle the bundle in different ways. NOTIFICATION_PREFF assigns it as it
        // is, so the arguments may be null. PREF_DETAIL copies it into a new Bundle.
        // PREF_TFA_SETTING assigns it only when it is non-null.
        when (moduleId) {
            "NOTIFICATION_PREFF" -> {
                fragmentUtil.replaceFragment(
                    supportFragmentManager,
                    (NotificationPreferencesFragment2().apply {
                        arguments = bundle
                    }),
                    "NotificationPreffOptionFragment",
                    false,
                    false
                )
            }
            "PREF_DETAIL" -> {
                // This is the only branch in the file whose second flag is true. PREF_TFA_SETTING
                // passes true as well.
                fragmentUtil.replaceFragment(
                    fragmentManager, (NotificationPreferencesFragment().apply {
                        arguments = Bundle().also {
                            if (bundle != null) it.putAll(bundle)
                        }
                    }),
                    "NotificationPreffDetailFragmentNew", false, true
                )
            }
            "PREF_TFA_SETTING" -> {
                fragmentUtil.replaceFragment(
                    fragmentManager, (SettingsFragment().apply {
                        bundle?.let {
                            arguments = it
                        }
                    }),
                    "TFASettingsFragment", false, true
                )
            }
            "PREF_QUIET_HOURS" -> {
                // The quiet hours sheet, with the preferences it edits (PREFERENCE_DATA) in the bundle.
                QuietHoursFragment().apply { arguments = bundle }.show(fragmentManager, "QuietHoursFragment")
            }
            else -> {
                // Ids this host does not know are passed on to UiHelper.startModuleActivity with
                // the caller's bundle.
                UiHelper.startModuleActivity(this, moduleId, bundle)
            }
        }
    }

    override fun onModuleDismissed() {
    }
}
