/*
 * Hosts the guest-user screens. onCreate inflates the root through MultiCallback, stores the
 * "com.pelnelio.scm.KEY_MODULE_ID" extra in defaultModuleId and, on a first launch, calls
 * openModule. openModule shows GuestUserFragment for "GUEST_USER" and GuestUserFragment2 for
 * "GUEST_USER_INVITE". Any other key starts that module's activity through UiHelper. Both fragment
 * branches copy the extras into a new Bundle before handing them over.
 */
package com.pelnelio.scm.module.guest_user.view

import module.ModuleHost
import app.account.guest.GuestUserFragment
import app.account.guest.GuestUserFragment2
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.callback.MultiCallback
import app.util.SupportLinks
import app.util.UiHelper
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.util4.StringResolver

class GuestUserActivity : BaseActivity(), ModuleHost {
    @JvmField
    var defaultModuleId = "GUEST_USER"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = MultiCallback.inflate(layoutInflater)
        setContentView(binding.root as CoordinatorLayout)
        intent.extras?.let {
            // getString with a default keeps the current value when the key is absent or holds
            // null.
            defaultModuleId = it.getString("com.pelnelio.scm.KEY_MODULE_ID", defaultModuleId)
        }
        if (savedInstanceState == null) {
            openModule(intent?.extras, defaultModuleId)
        }
    }

    override fun onModuleReady() {
    }

    override fun openModule(bundle: Bundle?, moduleId: String) {
        val supportFragmentManager = this.supportFragmentManager
        when (moduleId) {
            "GUEST_USER" -> {
                val fragment = GuestUserFragment()
                val newBundle = Bundle()
                if (bundle != null)
                    newBundle.putAll(bundle)
                fragment.arguments = newBundle
                // Differs from the invite branch in the tag and in the two flags passed to
                // replaceFragment: false, false here and true, true there.
                SupportLinks.replaceFragment(supportFragmentManager, fragment, "GuestUserFragment", false, false)
            }
            "GUEST_USER_INVITE" -> {
                val fragment = GuestUserFragment2()
                val newBundle = Bundle()
                if (bundle != null)
                    newBundle.putAll(bundle)
                fragment.arguments = newBundle
                SupportLinks.replaceFragment(supportFragmentManager, fragment, "InviteUserFragment", true, true)
            }
            else -> UiHelper.startModuleActivity(this,moduleId,bundle)
        }
    }

    override fun getStartupDialog(): ToolbarConfig? {
        // The toolbar title is whatever StringResolver.resolve returns for these two resource ids.
        return createToolbarConfig(StringResolver.resolve(2131951952, 2131951963))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val ZERO_FLAGS = 0
    }
}
