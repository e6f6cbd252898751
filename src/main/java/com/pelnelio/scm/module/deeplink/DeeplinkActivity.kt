/*
 * Routes an incoming link to a screen of the app. The link comes from the intent data, or from the
 * DYNAMIC_LINK extra when that extra is set. handleDeeplink runs from onCreate, and again from
 * onNewIntent after setIntent; it strips '/#', lowercases the last path segment and switches on
 * it. Account screens first check SessionManager and send signed-out users to log-in, a few paths
 * open in a custom tab, and unmatched paths are offered to other apps as ACTION_VIEW. Most
 * branches finish the activity after launching their target, but branches that show a dialog in
 * place return early and leave it open.
 */
package com.pelnelio.scm.module.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import androidx.activity.viewModels
import app.base.BaseActivity
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.loginhelp.view.LoginHelpActivity
import app.context.CommonUtils
import android.util.Log
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import app.util.helpers.ListUtils
import java.util.Locale
import app.stopservice.ServiceRequestDetailFragment
import app.stopservice.TrackRequestDetailDialog
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import app.guestuser.viewmodel.GuestUserViewModel

/**
 * Handles deep links for the application.
 */
class DeeplinkActivity : BaseActivity() {

    private val viewModel: GuestUserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the raw data URI is logged here; the DYNAMIC_LINK extra is read later, in
        // handleDeeplink.
        val intentData = intent?.data?.toString()
        val link = AppUtils.nonNull(intentData)
        Log.d("DeeplinkActivity", "OnCreate: $link")

        // The non-null assertion throws at once if the application singleton is not set, before
        // any routing runs.
        GlobalAccess.instance!!
        handleDeeplink()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, handleDeeplink would read the old intent and route the link that
        // first created the activity again.
        setIntent(intent)
        handleDeeplink()
    }

    fun handleDeeplink() {
        val defaultData = intent?.data?.toString()
        val defaultLink = AppUtils.nonNull(defaultData)
        // getString returns defaultLink when the extra is absent, and the elvis covers an intent
        // with no extras, so the data URI is the fallback either way.
        val dynamicLink = intent?.extras?.getString("com.pelnelio.scm.DYNAMIC_LINK", defaultLink) ?: defaultLink
        val link = AppUtils.nonNull(dynamicLink)

        // An empty link skips all routing and leaves the activity open, because the closing finish
        // sits inside this block.
        if (AppUtils.hasValue(link)) {
            // Remove the '/#' from the link and extract the last path segment
            val updatedLink = link.replace("/#", "", false)
            val uri = Uri.parse(updatedLink)
            val action = AppUtils.nonNull(uri.lastPathSegment)

            // Only the guestregister case uses this token; the cases below that need a key read it
            // again from their own parsed URI.
            val token = AppUtils.nonNull(uri.getQueryParameter("key"))

            // Each label is lowercased too, so matching ignores case on both sides; the plain
            // labels further down are already lower case.
            when (action.lowercase(Locale.ROOT)) {
                "login".lowercase(Locale.ROOT) -> UiHelper.navigateToLoginDefault(this)
                "ForgotPassword".lowercase(Locale.ROOT) -> {
                    // This case sends 2 under LOGIN_HELP_FOR and ForgotUserID sends 1, which is
                    // the only difference between the two launches.
                    val args = Bundle().apply { putInt("LOGIN_HELP_FOR", 2) }
                    val loginHelpIntent = Intent(this, LoginHelpActivity::class.java).apply {
                        putExtras(args)
                    }
                    startActivity(loginHelpIntent)
                }
                "ForgotUserID".lowercase(Locale.ROOT) -> {
                    val args = Bundle().apply { putInt("LOGIN_HELP_FOR", 1) }
                    val loginHelpIntent = Intent(this, LoginHelpActivity::class.java).apply {
                        putExtras(args)
                    }
                    startActivity(loginHelpIntent)
                }
                "MakePayment".lowercase(Locale.ROOT) -> UiHelper.startModuleActivity(this, "PAY_BILL", null)
                "myprofile".lowercase(Locale.ROOT) -> {
                    // Signed-in users go straight to the module and others go to the default
                    // log-in screen; the same check guards billinghistory, usages, viewbill,
                    // reportoutage and outages, while MakePayment and the start, transfer and stop
                    // service paths open without it.
                    if (SessionManager.isLoggedIn()) {
                        UiHelper.startModuleActivity(this, "MY_PROFILE", null)
                    } else {
                        UiHelper.navigateToLoginDefault(this)
                    }
                }
                "guestregister" -> {
                    // The invitation opens log-in with its key: a new guest registers from there
                    // (the guest sign-up link), a user who signs in accepts it (GuestUsers/Link).
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra("key", token)
                    intent.putExtra("email", AppUtils.nonNull(uri.getQueryParameter("email")))
                    // persona goes through toIntOrDefault with 1 as the default argument, and
                    // email is passed as an empty-safe string.
                    intent.putExtra("persona", AppUtils.toIntOrDefault(1, AppUtils.nonNull(uri.getQueryParameter("persona"))))
                    startActivity(intent)
                }
                "billinghistory" -> {
                    if (SessionManager.isLoggedIn()) {
                        UiHelper.startModuleActivity(this, "BILLING_HISTORY", null)
                    } else {
                        UiHelper.navigateToLoginDefault(this)
                    }
                }
                "usages" -> {
                    if (SessionManager.isLoggedIn()) {
                        UiHelper.startModuleActivity(this, "USAGE", null)
                    } else {
                        UiHelper.navigateToLoginDefault(this)
                    }
                }
                "startservices", "startservice" -> UiHelper.startModuleActivity(this, "START_SERVICE", null)
                "transferservice", "transferserviceprelogin" -> UiHelper.startModuleActivity(this, "TRANSFER_SERVICE", null)
                "stopservices", "stopservice" -> UiHelper.startModuleActivity(this, "STOP_SERVICE", null)
                "viewbill" -> {
                    if (SessionManager.isLoggedIn()) {
                        UiHelper.startModuleActivity(this, "BILLING_UTILITY_BILL", null)
                    } else {
                        UiHelper.navigateToLoginDefault(this)
                    }
                }
                "reportoutage", "prereportoutages" -> {
                    if (SessionManager.isLoggedIn()) {
                        UiHelper.startModuleActivity(this, "OUTAGE_REPORT", null)
                    } else {
                        UiHelper.navigateToLoginDefault(this)
                    }
                }
                "outages", "preoutages" -> {
                    if (SessionManager.isLoggedIn()) {
                        UiHelper.startModuleActivity(this, "OUTAGE", null)
                    } else {
                        UiHelper.navigateToLoginDefault(this)
                    }
                }
                "billing", "customer-assistance", "power-wise" -> {
                    // Open the link in a custom tab tinted with the theme color
                    val typedValue = TypedValue()
                    theme.resolveAttribute(2130969632, typedValue, true)
                    val type = typedValue.type
                    // Types 28 to 31 are the color-int range of TypedValue, so only a color
                    // attribute supplies its data; anything else gives -1, which is opaque white.
                    // OR-ing 0xff000000 forces full alpha, so 0x80336699 becomes 0xff336699.
                    val toolbarColor = (if (type in 28..31) typedValue.data else -1) or 0xff000000.toInt()
                    val customTabsIntent = CustomTabsIntent.Builder()
                        .setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(toolbarColor).build())
                        .setShowTitle(true)
                        .build()
                    // The custom tab loads the original link with '/#' still in it, not
                    // updatedLink.
                    val webUri = Uri.parse(link)
                    customTabsIntent.intent.data = webUri
                    startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle)
                    finish()
                    // Returning skips the shared finish after the switch, since finish has already
                    // been called here.
                    return
                }
                else -> {
                    // Handling additional actions
                    val uri = Uri.parse(updatedLink)
                    // The re-parsed string is the same updatedLink, so this is the action segment
                    // again, lowercased.
                    val secondLevelPath = AppUtils.nonNull(uri.lastPathSegment).lowercase(Locale.ROOT)
                    when (secondLevelPath) {
                        "connectmetrackrequest" -> {
                            val token = AppUtils.nonNull(uri.getQueryParameter("key"))
                            // The query value 'd' picks the route, with 0 as the default argument:
                            // 0 shows TrackRequestDetailDialog in this activity, and 1 opens
                            // CONTACT_US with the token and then finishes.
                            val dialogType = AppUtils.toIntOrDefault(0, AppUtils.nonNull(uri.getQueryParameter("d")))
                            if (AppUtils.hasValue(token) && dialogType == 0) {
                                supportFragmentManager.let { fm ->
                                    TrackRequestDetailDialog().apply {
                                        arguments = Bundle().apply { putString("extra_token", token) }
                                    }.show(fm, "TrackRequestDetailDialogFragment")
                                }
                            } else if (AppUtils.hasValue(token) && dialogType == 1) {
                                UiHelper.startModuleActivity(this, "CONTACT_US", ListUtils.createContactUsBundle(
                                    null, token, 1
                                ))
                                finish()
                            }
                            // Returning skips the shared finish: after the dialog route the
                            // activity must stay alive to host it, and without a token nothing is
                            // launched and the activity stays open.
                            return
                        }
                        "resetpasswordform" -> {
                            val token = AppUtils.nonNull(uri.getQueryParameter("key"))
                            if (AppUtils.hasValue(token)) {
                                val args = Bundle().apply {
                                    putString("com.pelnelio.scm.EXTRA_KEY", token)
                                }
                                UiHelper.startModuleActivity(this, "RESET_PASSWORD", args)
                                finish()
                            }
                            return
                        }
                        "help" -> {
                            UiHelper.startModuleActivity(this, "CONTACT_SUPPORT", null)
                            finish()
                            return
                        }
                        "preserviceoverview" -> {
                            val requestToken = AppUtils.nonNull(uri.getQueryParameter("requestToken"))
                            val isSavedForm = AppUtils.parseBoolean(
                                AppUtils.nonNull(uri.getQueryParameter("saveForm"))
                            )
                            if (AppUtils.hasValue(requestToken)) {
                                val fm = supportFragmentManager
                                // Dismissing a dialog already shown under the same tag means a
                                // repeated link, for example one arriving through onNewIntent,
                                // replaces it rather than stacking a second one.
                                val dialogFragment = fm.findFragmentByTag("ServiceRequestDetailDialogFragment") as? ServiceRequestDetailFragment
                                dialogFragment?.dismiss()
                                ServiceRequestDetailFragment().apply {
                                    arguments = Bundle().apply {
                                        putString("extra_token", requestToken)
                                        putBoolean("extra_is_saved_form", isSavedForm)
                                    }
                                }.show(fm, "ServiceRequestDetailDialogFragment")
                            }
                            // No finish here, because this activity hosts the dialog.
                            return
                        }
                        "openinapp" -> {
                            // Passes true to navigateToLoginDefault and returns without finishing
                            // this activity.
                            UiHelper.navigateToLoginDefault(this, true)
                            return
                        }
                    }
                    val uriString = uri.toString()
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString)).apply {
                            // NEW_TASK is needed because the start goes through the application
                            // context, not through this activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        // Checking resolveActivity first drops a link that no app handles instead
                        // of throwing; any other exception is swallowed and the activity still
                        // finishes below.
                        if (intent.resolveActivity(CommonUtils.getAppContext().packageManager) != null) {
                            CommonUtils.getAppContext().startActivity(intent)
                        }
                    } catch (ignored: Exception) {
                        // Handle exception quietly
                    }
                }
            }
            // Reached by every first-level case except the custom-tab one, so the activity closes
            // once its target is launched.
            finish()
        }
    }

    override fun observeViewModel() {
        // Any verify result dismisses the progress dialog, sends the user to log-in and closes; an
        // error only dismisses and closes.
        viewModel.verifyLiveData.observe(this) {
            dismissProgressDialog()
            UiHelper.navigateToLoginDefault(this)
            finish()
        }

        viewModel.errorLiveData.observe(this) {
            dismissProgressDialog()
            finish()
        }
    }
}
