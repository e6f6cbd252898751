/*
 * Hosts the account menu. On a first launch, onCreate passes the intent extras and the module key
 * to openModule; the key is the "com.pelnelio.scm.KEY_MODULE_ID" extra, or "MENU_MY_ACCOUNT" when
 * it is absent. That key shows a ProfileMenuFragment, and any other key starts that module's
 * activity through UiHelper.startModuleActivity.
 */
package com.pelnelio.scm.module.menu.view

import navigation.ModuleHost
import app.base.BaseActivity
import app.menu.ProfileMenuFragment
import app.util.FormDataUtils
import app.util.UiHelper
import android.os.Bundle
import com.pelnelio.scm.R

class MyAccountActivity : BaseActivity(), ModuleHost {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)
        val moduleKey: String? = intent.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID")
        if (savedInstanceState == null) {
            openModule(intent.extras, moduleKey ?: "MENU_MY_ACCOUNT")
        }
    }

    override fun onModuleReady() {
    }

    override fun openModule(bundle: Bundle?, moduleId: String) {
        when (moduleId) {
            "MENU_MY_ACCOUNT" -> {
                val fragment = ProfileMenuFragment()
                // The intent's extras object is used as the arguments without a copy. Null extras
                // leave the fragment with no arguments.
                if (bundle != null) {
                    fragment.arguments = bundle
                }
                FormDataUtils.replaceFragment(supportFragmentManager, fragment, "MyAccountFragment", false, false)
            }
            else -> UiHelper.startModuleActivity(this, moduleId, bundle)
        }
    }
}
