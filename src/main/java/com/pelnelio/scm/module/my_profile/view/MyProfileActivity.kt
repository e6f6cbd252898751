/*
 * Hosts the profile screens. On first creation it opens the module named by the intent's module id
 * extra, or "MY_PROFILE" when that extra is absent. openModule shows a dashboard or a
 * reset-password fragment and sends any other id to UiHelper.startModuleActivity.
 */
package com.pelnelio.scm.module.my_profile.view

import navigation.ModuleHost
import app.util.FormDataUtils
import app.util.UiHelper
import app.account.password.DashboardFragment
import app.account.password.ResetPasswordFragment
import android.os.Bundle
import app.base.BaseActivity
import databinding.ActivityMyProfileBinding

class MyProfileActivity : BaseActivity(),ModuleHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            ActivityMyProfileBinding.inflate(layoutInflater).root
        )

        // Only on a fresh start, because on recreation the fragment manager restores the fragment
        // that was shown.
        if (savedInstanceState == null) {
            openModule(intent.extras, intent?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID")?: "MY_PROFILE")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun openModule(bundle: Bundle?, moduleId: String) {
        if (moduleId == "MY_PROFILE") {
            FormDataUtils.replaceFragment(
                supportFragmentManager, (DashboardFragment().apply {
                    // The caller's own Bundle becomes the arguments without being copied, and when
                    // bundle is null no arguments are set.
                    bundle?.let {
                        arguments = it
                    }
                }), "MyProfileFragment", false, false
            )
        } else if (moduleId == "RESET_PASSWORD") {
            FormDataUtils.replaceFragment(
                supportFragmentManager, (ResetPasswordFragment().apply {
                    bundle?.let {
                        arguments = it
                    }
                }), "ResetPasswordFragment", false, false
            )
        } else {
            UiHelper.startModuleActivity(this,moduleId,bundle)
        }
    }

    override fun onModuleReady() {
    }
}
