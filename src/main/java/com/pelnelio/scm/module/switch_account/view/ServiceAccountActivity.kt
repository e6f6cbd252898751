/*
 * Routes service-account screens inside one activity. onCreate reads a module id from the intent
 * extras, defaulting to SERVICE_ACCOUNTS, and passes it to openModule only on first creation.
 * openModule maps four ids to fragments, each with its own tag, and shows them through
 * FormDataUtils.replaceFragment. Any other id is handed to UiHelper.startModuleActivity instead.
 */
package com.pelnelio.scm.module.switch_account.view

import app.account4.AccountFragment
import app.account4.AccountInfoFragment
import app.account4.AddressFragment
import app.account4.LinkAdditionalAccountFragment
import android.os.Bundle
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import com.pelnelio.scm.R
import navigation.ModuleHost
import app.util.FormDataUtils
import app.util.UiHelper

class ServiceAccountActivity : BaseActivity(), ModuleHost {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val inflate = layoutInflater.inflate(R.layout.activity_service_accounts, null as ViewGroup?, false)
        if (inflate == null) {
            throw NullPointerException("rootView")
        }
        setContentView(inflate as CoordinatorLayout)

        val extras = intent.extras
        if (extras != null) {
            // getString falls back to the current moduleId when the key is missing or null, so the
            // default SERVICE_ACCOUNTS stays in place.
            moduleId = extras.getString("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        }
        // A non-null bundle means the activity is being recreated, and the fragment manager
        // restores the earlier fragment itself, so opening the module again would add a second
        // one.
        if (bundle == null) {
            openModule(intent.extras, moduleId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onModuleReady() {
    }

    override fun openModule(bundle: Bundle?, moduleId: String) {
        val baseFragment: Fragment
        val tag: String
        when (moduleId) {
            "SERVICE_ACCOUNTS" -> {
                baseFragment = AccountFragment()
                tag = "ServiceAccountsFragment"
            }
            "SERVICE_ACCOUNT_DETAIL" -> {
                baseFragment = AccountInfoFragment()
                tag = "ServiceAccountDetailFragment"
            }
            "SERVICE_MAILING_ADDRESS" -> {
                baseFragment = AddressFragment()
                tag = "MailingAddressFragment"
            }
            "SERVICE_ACCOUNT_NEW" -> {
                baseFragment = LinkAdditionalAccountFragment()
                tag = "LinkAccountFragment"
            }
            else -> {
                // Unknown ids leave this activity's fragments untouched and start another activity
                // for that module with the same bundle.
                UiHelper.startModuleActivity(this, moduleId, bundle)
                return
            }
        }
        baseFragment.arguments = bundle
        // Flags per id: SERVICE_ACCOUNTS gives (false, false), SERVICE_ACCOUNT_DETAIL and
        // SERVICE_MAILING_ADDRESS give (true, true), and SERVICE_ACCOUNT_NEW gives (false, true).
        FormDataUtils.replaceFragment(
            supportFragmentManager,
            baseFragment,
            tag,
            moduleId == "SERVICE_ACCOUNT_DETAIL" || moduleId == "SERVICE_MAILING_ADDRESS",
            moduleId != "SERVICE_ACCOUNTS"
        )
    }

    /**
     * Declared after the methods but initialised at construction, so it holds the default before
     * onCreate reads the extras.
     */
    var moduleId: String = "SERVICE_ACCOUNTS"

}
