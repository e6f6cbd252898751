/*
 * Routes taps on login-screen module items by their languageTag to the matching screen, and
 * rebuilds the layout when a form result arrives. Each matched tag returns early from its branch.
 * Any unmatched tag falls through to the code after the when, which opens the services website for
 * SERVICES_OPTION or else starts a module activity named by the tag itself. The MENU branch works
 * asynchronously: it fills the shared feature-name cache before deciding whether to show its
 * sheet.
 */
package app.help

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.Intent
import android.os.Bundle
import app.account2.Feature
import app.constants.CacheStore
import app.common.FormResultListener
import app.data.sync.AllHideShowLoader
import app.language.NotificationType
import app.model2.FormItem
import app.util.SupportLinks
import app.util.UiHelper
import com.pelnelio.scm.module.chat_view.ChatActivity
import com.pelnelio.scm.module.login.view.LoginActivity

class LoginNavigationHandler(val activity: LoginActivity) : FormResultListener, ModuleCallback {
    override fun onModuleClick(item: NotificationType) {
        val type = item.languageTag
        when (type) {
            "TRANSFER_SERVICE" -> {
                // TRANSFER_SERVICE, START_SERVICE and STOP_SERVICE are handled alike: the tag
                // serves as both the module name and the SERVICE_TYPE extra.
                val bundle = Bundle()
                bundle.putString("SERVICE_TYPE", type)
                UiHelper.startModuleActivity(activity, type, bundle)
                return
            }
            "OUTAGE", "PRE_OUTAGE" -> {
                UiHelper.startModuleActivity(
                    activity,
                    "OUTAGE",
                    Bundle().apply { putBoolean("IS_ENABLE_BACK_ARROW", true) },
                )
                return
            }
            "URL_CHATBOT" -> {
                activity.startActivity(Intent(activity, ChatActivity::class.java))
                return
            }
            "LOGIN_MORE" -> {
                val helpFragment =
                    activity.supportFragmentManager.findFragmentByTag("LoginHelpBottomSheetDialogFragment")

                // A help sheet already added under this tag is kept, so repeated taps do not stack
                // a second one.
                if (helpFragment?.isAdded == true) return

                val supportFragmentManager = activity.supportFragmentManager
                val loginHelpBottomSheetDialogFragment = HelpOptionsFragment()
                val bundle1 = Bundle()
                bundle1.putInt("com.scm.sew.EXTRA_MENU_TYPE", 1)
                loginHelpBottomSheetDialogFragment.arguments = bundle1
                val prev =
                    supportFragmentManager.findFragmentByTag(
                        "LoginHelpBottomSheetDialogFragment",
                    )

                if (prev?.isAdded == true) {
                    // Fragment is already added; skip showing
                    return
                } else {
                    // Safe to show the fragment
                    loginHelpBottomSheetDialogFragment.show(
                        supportFragmentManager,
                        "LoginHelpBottomSheetDialogFragment",
                    )
                }
                return
            }
            "START_SERVICE" -> {
                val bundle = Bundle()
                bundle.putString("SERVICE_TYPE", type)
                UiHelper.startModuleActivity(activity, type, bundle)
                return
            }
            "BILLING_PAYMENT_LOCATION" -> {
                UiHelper.startModuleActivity(activity, "BILLING_PAYMENT_LOCATION", null)
                return
            }
            "PAYMENT_CENTER" -> {
                UiHelper.startModuleActivity(activity, "PAYMENT_CENTER", null)
                return
            }
            "MENU" -> {
                // MainScope runs on the main thread. The feature list is loaded on Dispatchers.IO
                // only while the cache is empty, and this method returns before the launch
                // completes.
                MainScope().launch {
                    // If the loader returns an empty list, the cache stays empty and the next MENU
                    // tap loads again.
                    if (CacheStore.featureNames.size <= 0) {
                        val features: List<Feature> =
                            withContext(Dispatchers.IO) { AllHideShowLoader().load() }
                        val size: Int = features.size
                        for (i in 0 until size) {
                            CacheStore.featureNames.add(features[i].featureName)
                        }
                    }
                    val supportFragmentManager = activity.supportFragmentManager
                    // The sheet appears only when the Efficiency feature is listed. The finishing
                    // and saved-state checks matter because the coroutine may resume after the
                    // activity has stopped, when show would throw IllegalStateException.
                    if (CacheStore.featureNames.contains("Efficiency") &&
                        !activity.isFinishing && !supportFragmentManager.isStateSaved
                    ) {
                        val preLoginMoreOptionFragment = PreContactSupportFragment()
                        preLoginMoreOptionFragment.show(
                            supportFragmentManager,
                            "PreLoginMoreOptionFragment",
                        )
                    }
                }
                return
            }
            "CONTACT_US" -> {
                // The CONTACT_US tag maps to a module with a different name, CONTACT_SUPPORT.
                UiHelper.startModuleActivity(activity, "CONTACT_SUPPORT", null)
                return
            }
            "STOP_SERVICE" -> {
                val bundle = Bundle()
                bundle.putString("SERVICE_TYPE", type)
                UiHelper.startModuleActivity(activity, type, bundle)
                return
            }
        }
        if (type == "SERVICES_OPTION") {
            SupportLinks.helper.openServiceWebsite(activity)
        } else {
            UiHelper.startModuleActivity(activity, type, null)
        }
    }

    /**
     * The result list is ignored; any result simply rebuilds the layout.
     */
    override fun onResult(result: List<*>) {
        activity.setupLayout()
    }
}
