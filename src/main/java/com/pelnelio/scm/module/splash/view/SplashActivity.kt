/*
 * Runs the app's start-up. onCreate sets up the splash views and starts the config fetch, the FCM
 * token request and the animation listener. It records the screen size, ends any existing session
 * and checks for root. On a rooted device that has one of the listed super-user packages, it stops
 * with an indefinite snackbar. Otherwise it fetches module labels and then the utility info.
 * Answers come back through the view model's LiveData to SplashStateObserver kinds 0 to 4, and
 * fetchForTag maps a tag name to its request. handleDeepLink picks the next screen: a deep link,
 * the terms, or log-in.
 */
package com.pelnelio.scm.module.splash.view

import app.callbacks2.CallbackAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import audit.AuditLogger
import app.base.BaseActivity
import app.base.DispatchLambda
import binding.SplashContentBinding
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.firebase.messaging.FirebaseMessaging
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.deeplink.DeeplinkActivity
import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import listeners.TokenCompleteListener
import app.stopservice.FunctionObserver
import app.config.ConfigUrls
import net.ApiClient
import security.RootChecker
import app.main.IgnoreResultObserver
import app.main.MainHandlerFactory
import splash.RootedDialogListener
import app.main.SplashAnimatorListener
import app.main.SplashStateObserver
import app.util.SessionManager
import app.util.UiHelper
import app.views.ViewFinder
import util.setUpLoader
import util.setUpLogo
import app.viewmodel.DashboardViewModel

class SplashActivity : BaseActivity() {
    companion object{
        const val DEFAULT_VALUE = 0
    }
    private var binding: CallbackAdapter? = null;
    private val dashboardViewModel: DashboardViewModel by viewModels()
    /**
     * lazy takes MainHandlerFactory.instance as its initializer, so the Handler is made on first
     * access.
     */
    private val handler: Handler by lazy(MainHandlerFactory.instance)
    /**
     * The value returned by DispatchLambda(this, 17)() must be a Runnable, or the cast throws on
     * first access.
     */
    private val runnable: Runnable by lazy { DispatchLambda(this, 17)() as Runnable }


    override fun dismissLoadingState() {
        throw NullPointerException()
    }

    /**
     * Left empty, so a call to dismiss the progress dialog has no effect on this screen.
     */
    override fun dismissProgressDialog() {
    }

    /**
     * The order of the checks decides the target. An incoming data URI wins over everything, then
     * terms that are not yet accepted, then log-in.
     */
    fun handleDeepLink() {
        val dataUri = intent.data
        var deepLink: String
        if (dataUri != null) {
            deepLink =
                intent.data.toString()
            // The !! throws if GlobalAccess has no instance, which stops the deep-link route
            // before DeeplinkActivity is started.
            GlobalAccess.instance!!

            deepLink = intent.data.toString()
            val i = Intent(this, DeeplinkActivity::class.java)
            val sharedPreferences: Bundle = Bundle()
            // The whole URI string is passed on under the com.pelnelio.scm.DYNAMIC_LINK key.
            sharedPreferences.putString(
                "com.pelnelio.scm.DYNAMIC_LINK",
                deepLink
            )
            i.putExtras(sharedPreferences)
            startActivity(i)
            finish()
        } else if (ViewFinder.readPreference(false, "term_and_condition_accepted_new") != true) {
            // Until the terms are accepted (TermsClickListener keeps the flag), the start shows them;
            // accepting them opens log-in.
            startActivity(Intent(this, ActTermsAndCondition::class.java).putExtra("IsFromSplash", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        } else {
            UiHelper.navigateToLoginDefault(this, true)
        }
    }

    /**
     * Public read access to the same lazily created view model; fetchForTag and observeViewModel
     * both go through it.
     */
    val viewModel: DashboardViewModel
        get() = dashboardViewModel

    /**
     * Each known tag issues one request, and the tag string itself is also passed to ApiClient. An
     * unknown tag does nothing.
     */
    fun fetchForTag(tag: String) {
        val viewModel = this.viewModel
        when (tag) {
            "GET_MAINTENANCE_TAG" -> {
                viewModel.fetchMaintenanceTag()
            }

            "GET_CONFIG_GET_FEATURES" -> {
                // Sent as a POST body with featureId 0.
                val featureData = HashMap<String, Any>()
                featureData["featureId"] = 0
                ApiClient.sendPost(viewModel.repository, ConfigUrls.featureUrl, "GET_CONFIG_GET_FEATURES", featureData)
            }

            "GET_METRIC_SYSTEM_SETTING" -> {
                // The only request here without a body.
                ApiClient.sendGet(viewModel.repository, ConfigUrls.metricSettingsUrl, "GET_METRIC_SYSTEM_SETTING")
            }

            "GET_UTILITY_INFO" -> {
                // Sent as a POST body with the key utitlityId, spelled as written, and the value
                // 1.
                val featureData = mapOf("utitlityId" to 1)
                ApiClient.sendPost(viewModel.repository, ConfigUrls.utilityInfoUrl, "GET_UTILITY_INFO", featureData)
            }

            else -> {}
        }
    }

    override fun observeViewModel() {
        // Kind 0 handles the account flag. Kind 1 handles the config stamps and each answer step.
        // Kind 2 handles guest roles, kind 3 utility info and kind 4 errors. Role rights are
        // observed but their result is ignored.
        viewModel.accountFlag.observe(this, FunctionObserver(6, SplashStateObserver(this, 0)))
        viewModel.configLastUpdate.observe(this, FunctionObserver(6, SplashStateObserver(this, 1)))
        // Each step's answer runs the next step that the stamps call for (SplashStateObserver kind 1).
        viewModel.metricSystemSettingView.observe(this, FunctionObserver(6, SplashStateObserver(this, 1)))
        viewModel.configFeaturesView.observe(this, FunctionObserver(6, SplashStateObserver(this, 1)))
        viewModel.maintenanceTag.observe(this, FunctionObserver(6, SplashStateObserver(this, 1)))
        viewModel.roleRightsView.observe(this, FunctionObserver(6, IgnoreResultObserver))
        viewModel.guestRoles.observe(this, FunctionObserver(6, SplashStateObserver(this, 2)))
        viewModel.utilityInfo.observe(this, FunctionObserver(6, SplashStateObserver(this, 3)))
        viewModel.errorLiveData.observe(this, FunctionObserver(6, SplashStateObserver(this, 4)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.act_splash, null, false)
        val constraintLayout = view.findViewById<ConstraintLayout>(R.id.constraintLayout)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.constraintLayout))
        val splashAnimation = constraintLayout.findViewById<LottieAnimationView>(R.id.splash_animation)
            ?: throw NullPointerException("Missing required view with ID: " + constraintLayout.resources.getResourceName(R.id.splash_animation))
        val splashImage = constraintLayout.findViewById<ImageView>(R.id.splash_image)
            ?: throw NullPointerException("Missing required view with ID: " + constraintLayout.resources.getResourceName(R.id.splash_image))
        // The root must be a CoordinatorLayout, or the cast throws.
        binding = CallbackAdapter(8, view as CoordinatorLayout, SplashContentBinding(23, splashAnimation, splashImage))
        setContentView(view)
        splashAnimation.setUpLoader()
        splashImage.setUpLogo()
        // Starts before the root check, so it is already under way even when the rooted branch
        // returns early.
        viewModel.fetchJson()
        // Request the FCM token
        FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenCompleteListener(19))

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        // Access screen dimensions
        val screenHeight = metrics.heightPixels
        val screenWidth = metrics.widthPixels
        // The full pixel size of the default display is kept in SessionManager.
        SessionManager.maxHeight = screenHeight
        SessionManager.maxWidth = screenWidth

        // Every start through this screen ends an existing session. The activity's logout runs
        // first, then SessionManager's.
        if (SessionManager.isLoggedIn()) {
            logout()
            SessionManager.logout()
        }

        // Clearing the listeners first leaves SplashAnimatorListener as the only one, whatever
        // setUpLoader may have added.
        splashAnimation.removeAllAnimatorListeners()
        splashAnimation.addAnimatorListener(SplashAnimatorListener(this))
        if (RootChecker.isRooted) {
            val rootPackageName = ArrayList<String>()
            rootPackageName.add("kingoroot.supersu")
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the first one found returns true. A rooted device without any listed package goes on
            // as normal.
            fun isSuperUserAvailable(packageManager: PackageManager, packageNames: List<String>): Boolean {
                for (packageName in packageNames) {
                    try {
                        packageManager.getPackageInfo(packageName, 0)
                        GlobalAccess.instance!!
                        return true // Return true if any package is found
                    } catch (e: PackageManager.NameNotFoundException) {
                        // Package is not installed
                    }
                }
                return false // Return false if no specified package is found
            }
            val isAtLeastOneAvailable = isSuperUserAvailable(packageManager, rootPackageName)
            if (isAtLeastOneAvailable) {
                UiHelper.showActivitySnackbar(
                    this,
                    "This device is Rooted, So you can't proceed . ",
                    BaseTransientBottomBar.LENGTH_INDEFINITE,
                    "Ok", RootedDialogListener(this, 0)
                )
                // Returning here skips the module fetch, so the utility info is never requested on
                // this path.
                return
            }
        }
        // Labels are requested for two channel pairs, Common with no role and PreLogin with the
        // Login role.
        val commonRequestTypes = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.PreLogin, ChannelRole.Login)
        )
        AuditLogger.fetchModules(
            sessionViewModel,
            commonRequestTypes,
            // Once the labels are in, the utility's contact details are fetched.
            FormResultListener { fetchForTag("GET_UTILITY_INFO") }
        )

    }

    /**
     * Left empty, so back does nothing while the splash is showing.
     */
    override fun handleBackPress() {

    }

    override fun onDestroy() {
        // Reading handler and runnable here creates both lazies, even if nothing was ever posted.
        // Any pending post of runnable is dropped, so it cannot run after the activity is gone.
        handler.removeCallbacks(runnable)
        binding = null;
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        val lightTypedValue = TypedValue()
        theme.resolveAttribute(R.attr.statusBarColorLight, lightTypedValue, true)

        // Same rule as in the terms screen: a color-typed attribute gives its value, and anything
        // else gives -1.
        val colorValue: Int =
            if (lightTypedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && lightTypedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // Theme attribute defines a color value
                lightTypedValue.data
            } else {
                -1
            }

        UiHelper.setStatusBarStyle(colorValue, this, false)
    }


}
