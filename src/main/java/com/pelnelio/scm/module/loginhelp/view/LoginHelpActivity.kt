/*
 * Shows one of two login-help fragments, chosen in onCreate. A "LOGIN_HELP_FOR" extra equal to 1
 * selects ForgotUsernameFragment; anything else, including no extras, selects LoginHelpFragment.
 * In both cases the intent's extras object becomes the fragment's arguments and
 * FormDataUtils.replaceFragment installs it. There is no savedInstanceState check, so the choice
 * and the replacement run on every onCreate.
 */
package com.pelnelio.scm.module.loginhelp.view

import app.base.BaseActivity
import app.forgot.account.ForgotUsernameFragment
import app.forgot.account.LoginHelpFragment
import app.util.FormDataUtils
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnelio.scm.R

class LoginHelpActivity : BaseActivity() {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun observeViewModel() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_login_help, null, false)
        if (rootView == null) {
            throw NullPointerException("rootView")
        }
        setContentView(rootView as CoordinatorLayout)
        // getInt returns 0 for a missing key, so extras without "LOGIN_HELP_FOR" take the else
        // branch, just as null extras do.
        if (intent.extras != null && intent.extras?.getInt("LOGIN_HELP_FOR") == 1) {
            val extras = intent.extras
            val fragment = ForgotUsernameFragment()
            if (extras != null) {
                fragment.arguments = extras
            }
            // Both branches call replaceFragment with the same false, false flags and differ only
            // in the fragment class and tag.
            FormDataUtils.replaceFragment(
                supportFragmentManager,
                fragment,
                "ForgotUsernameFragment",
                false,
                false
            )
        } else {
            val extras = intent.extras
            val fragment = LoginHelpFragment()
            if (extras != null) {
                fragment.arguments = extras
            }
            FormDataUtils.replaceFragment(
                supportFragmentManager,
                fragment,
                "LoginHelpFragment",
                false,
                false
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
