/*
 * Base class for the app's activities. It wires Hilt field injection and view models, then
 * registers event-bus receivers, session observers, a remote-config listener and back-press
 * handling in onCreate, and undoes most of that in onDestroy. While a user is logged in, onPause
 * starts a one-second idle timer on the global application object. onResume either stops that
 * timer or, if it already ran out, expires the session or posts the logout prompt, and it re-syncs
 * the push token when notification permission changed. Helpers cover analytics screen events,
 * dialogs, toolbars, logout, per-screen rating prompts and the shared dotted pager in the root
 * container.
 */
package app.base

import app.util5.SelectedAccountHolder as AccountStore
import account.ServiceViewModel
import analytics.AnalyticsConfig
import analytics.AnalyticsEventSender as AnalyticsViewModel
import analyticsevents.EventBuilder
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import audit.AuditLogger
import authapi.AuthEndpoints
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import app.viewmodel.DashboardViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import app.json.ExtensionDetailDialog as MaintenanceDialogFragment
import app.json.JsonWritable
import app.json.NoConnectionDialog
import app.result.EventBus
import app.delegate.ScreenHost
import java.util.Date
import java.util.HashMap
import java.util.Timer
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger
import maintenance.MaintenanceHelper
import app.messages2.MessageViewModel
import navigation.BackHandler
import navigation.ModuleHost
import app.factory2.ApiPins
import app.notificationpref.NotificationPreferenceViewModel as PushTokenViewModel
import onboarding.DotsFragment
import app.views.ViewFinder as PreferenceUtils
import datautil.AppUtils as DialogHolder
import app.review.InAppReviewManager
import app.rating.RatingConfigRepository
import service.ServiceStatusFragment
import session.LogoutListener
import app.util4.StringResolver
import app.common.UserBehaviour
import app.init2.IdleTimerTask
import app.ui.tasks.ActionRunnable
import unnamed.AppRatingScreen
import com.pelnelio.scm.application.callback.AppRatingListener
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper

/**
 * Subclasses get injection, session-timeout handling and the shared back-press path; onCreate and
 * onDestroy here must run through super, because they also drive the framework lifecycle via
 * initViewModelStore and clearViewModelStore.
 */
abstract class BaseActivity : ScreenHost(), ScreenActions, LogoutListener, ModuleHost, ServiceStatusFragment,
    GeneratedComponentManagerHolder, AppRatingListener {

    /**
     * Volatile so the lock-free first null check in componentManager sees a manager that another
     * thread created under the lock.
     */
    @Volatile
    var component: ActivityComponentManager? = null

    /**
     * Monitor used only by componentManager's double-checked creation.
     */
    val lock = Any()

    /**
     * Set before injecting, so injectBaseActivity runs at most once per instance even if the
     * context-available callback fires again.
     */
    var isInjected = false

    init {
        // Field injection runs once the context becomes available
        addOnContextAvailableListener {
            if (!isInjected) {
                isInjected = true
                (generatedComponent() as BaseActivity_GeneratedInjector).injectBaseActivity(this)
            }
        }
    }

    /**
     * These view models come from defaultViewModelProviderFactory, which is overridden below to
     * return Hilt's factory.
     */
    val authViewModel: ServiceViewModel by viewModels()
    val conversationViewModel: DashboardViewModel by viewModels()
    /**
     * Holds the notification-permission state that onResume compares with the current one. onPause
     * sets it to false for logged-in screens, so after a pause with notifications on the
     * comparison differs (false vs true) and the token is registered again; with notifications off
     * it matches (false vs false) and nothing is sent.
     */
    var sessionActive = true
    val pushViewModel: MessageViewModel by viewModels()
    /**
     * onResume refetches remote config only while this is false; fetchRemoteConfig sets it back to
     * true before each fetch.
     */
    var isRemoteConfigFetched: Boolean = true
    val sessionViewModel: AuditLogger by viewModels()
    val lazyDialogHost = lazy(SuppliedValueLambda(this, 4))
    /**
     * These receivers are passed to EventBus under fixed ids: 0, 14 and 20 in onCreate and
     * onDestroy, and 3 in onResume and onPause. Each id must match between observe and
     * removeObserver.
     */
    val noConnectionReceiver = NetworkChangeReceiver(this)
    val pushReceiver = LoginReceiver(this)
    val logoutReceiver = LogoutReceiver(this)
    val resumeReceiver = ResumeReceiver(this)
    /** Drops the dotted pager once the dashboard's notifications are cleared. */
    val userObserver = Observer<Any?> { if (it == null) releasePager() }

    /**
     * Lazy, so a single callback instance is both registered in onCreate and toggled by
     * handleBackPress.
     */
    val backPressedCallback = lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPress()
            }
        }
    }

    val analyticsViewModel: AnalyticsViewModel by viewModels()

    /**
     * Lazy, so the same listener instance is both added and removed. Any config change triggers a
     * fresh fetch.
     */
    val remoteConfigListener = lazy {
        RatingConfigRepository.ChangeListener {
            fetchRemoteConfig {}
        }
    }

    /**
     * The same instance is passed to removeOnPageChangeListener in releasePager and onDestroy;
     * only page selection recolours the background.
     */
    val pageChangeListener = lazy {
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                applyPagerBackground(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
    }

    /**
     * True only between onResume and onPause.
     */
    @get:JvmName("isResumedFlag")
    var isResumed = false

    /**
     * Filled by the injector when the context becomes available, which happens inside
     * super.onCreate; it cannot be read before initViewModelStore has run.
     */
    @Inject
    lateinit var remoteConfig: RatingConfigRepository

    @Inject
    lateinit var appRatingUtils: InAppReviewManager

    /**
     * Kept so that clearViewModelStore can clear the same holder on destroy.
     */
    var viewModelHolder: SavedStateHandleHolder? = null

    /**
     * Builds one analytics event from the session state and sends it through the analytics view
     * model. Account and user fields take the safeString fallback when nobody is logged in. Any
     * entries in customAttributes are merged into the event's custom dimensions, keyed by their
     * integer index.
     */
    fun trackScreenView(
        moduleName: String,
        screenName: String,
        url: String?,
        pageTitle: String?,
        transactionIDKey: String?,
        isLoggedIn: Int = 1,
        customAttributes: HashMap<Int, String> = HashMap()
    ) {
        val event = EventBuilder()
        // The event key is the tracking URL with a "key" query parameter appended.
        event.key = AppUtils.appendParams(AnalyticsConfig.trackingUrl, mapOf("key" to "YOUR_ANALYTICS_KEY"))
        event.screenName = screenName
        event.signupModification = ""
        event.supportLink = ""
        event.promoId = pageTitle
        event.sessionid = SessionManager.getSessionId()
        event.amount = transactionIDKey
        event.txnID = if (SessionManager.isLoggedIn())
            AppUtils.safeString(SessionManager.getSelectedAccount()?.getServiceAccountNumber())
        else AppUtils.safeString(null)
        event.appKey = if (SessionManager.isLoggedIn())
            AppUtils.safeString(SessionManager.getUser()?.userId)
        else ""
        event.url = url
        event.userRole = if (SessionManager.isLoggedIn())
            AppUtils.safeString(SessionManager.getSelectedAccount()?.accountTypeName)
        else AppUtils.safeString(null)
        event.navigationName = moduleName
        event.categoryId = isLoggedIn
        event.sessionVar = AppUtils.safeString(SessionManager.getUser()?.userName)
        event.categoryId = isLoggedIn
        event.clientKey = if (SessionManager.isLoggedIn())
            AppUtils.safeString(SessionManager.getSelectedAccount()?.getCustomerNumber())
        else AppUtils.safeString(null)
        event.directCall = SessionManager.isLoggedIn()
        event.setModuleID(FormDataUtils.getModuleName(null))
        val analytics = analyticsViewModel
        if (customAttributes.isNotEmpty()) {
            // For example, an entry of 3 to "x" sets custom dimension 3 to "x"; an empty map
            // leaves the builder's dimensions untouched.
            event.customDimensions.putAll(customAttributes)
        }
        analytics.track(event.build())
    }

    /** Shows the loading dialog (dismissProgressDialog closes it). */
    open fun showProgressDialog() {
        DialogHolder.showLoadingDialog(this)
    }

    /**
     * The shared dialog reference is cleared even when the dialog was not showing. If dismiss
     * throws, the exception is swallowed and the reference stays set.
     */
    open fun dismissProgressDialog() {
        try {
            DialogHolder.currentDialog?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
            DialogHolder.currentDialog = null
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns true when pending fragment transactions were executed. Otherwise it asks the
     * fragment in R.id.container, if that fragment is a BackHandler. It returns false when nothing
     * was pending and there is no handler, or the handler declines; handleBackPress then falls
     * through to the default back behaviour.
     */
    fun tryPopFragment(): Boolean {
        var handled = true
        val executed = supportFragmentManager.executePendingTransactions()
        if (!executed) {
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            handled = (fragment as? BackHandler)?.shouldInterceptBack() ?: false
        }
        return handled
    }

    open fun isDashboard() = this is DashboardActivity

    /**
     * Calls super.onCreate itself, so onCreate must call this before touching injected fields or
     * view models. The saved-state holder is fetched only when the application is a Hilt generated
     * component manager, and it is given the default creation extras when it reports itself
     * invalid.
     */
    fun initViewModelStore(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager().savedStateHandleHolder
            viewModelHolder = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    /**
     * Mirrors initViewModelStore: runs the framework onDestroy, then clears the saved-state holder
     * if one was taken.
     */
    fun clearViewModelStore() {
        super.onDestroy()
        viewModelHolder?.clear()
    }

    /**
     * Sends the remove-token request, with a userId header when logged in and an empty header map
     * otherwise. It then clears the local session at once, without waiting for the response.
     */
    fun logout() {
        val repository = authViewModel.repository
        val headersForFooter = HashMap<String, String>()
        if (SessionManager.isLoggedIn()) {
            val baseJwtBean = SessionManager.getUser()
            headersForFooter["userId"] = AppUtils.safeString(baseJwtBean?.userId)
        }
        repository.callApi(AuthEndpoints.removeAuthTokenUrl, "REMOVE_AUTH_TOKEN_TAG", headersForFooter)
        GlobalAccess.instance!!
        SessionManager.clearSession()
    }

    /**
     * Hook for subclasses; the default only closes the progress dialog.
     */
    open fun dismissLoadingState() {
        dismissProgressDialog()
    }

    /** The no-connection dialog; its retry runs [onReload]. */
    fun showNoConnectionDialog(onReload: () -> Unit) {
        NoConnectionDialog().apply {
            arguments = Bundle()
            onRetryClick = onReload
            show(
                supportFragmentManager,
                "NoConnectionDialogFragment"
            )
        }
    }

    /** The no-connection dialog of a refused request (code 105); its retry runs [retry]. */
    fun showAction(retry: JsonWritable?) {
        NoConnectionDialog().apply {
            arguments = Bundle()
            retryListener = retry
            show(supportFragmentManager, "NoConnectionDialogFragment")
        }
    }

    /** A screen asked to end the session (a sheet's log-out). */
    override fun onLogout() {
        UiHelper.logout(this)
    }

    /** Opens module [moduleId] in its own screen; activities with a module map override this. */
    override fun openModule(bundle: Bundle?, moduleId: String) {
        UiHelper.startModuleActivity(this, moduleId, bundle)
    }

    /**
     * Every screen releases the shared pager. Only the login screen recolours its status bar,
     * using the theme's colorDashboardRegisterBG and falling back to white. White is not dark, so
     * it gets the light-status-bar flag for dark icons.
     */
    override fun applyStatusBarStyle() {
        releasePager()
        if (this is LoginActivity) {
            val theme = theme
            val typedValue = TypedValue()
            val color =
                if (theme.resolveAttribute(R.attr.colorDashboardRegisterBG, typedValue, true))
                    typedValue.data
                else
                    Color.WHITE

            // Assigning systemUiVisibility replaces every existing flag with just this one, or
            // with none.
            window.statusBarColor = color
            if (!UiHelper.isColorDark(color)) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * Hilt's activity factory wraps the default one, so `by viewModels()` and
     * ViewModelProvider(this) both yield injected view models.
     */
    final override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    fun fetchRemoteConfig(function: () -> Unit) {
        isRemoteConfigFetched = true
        // The caller's function is wrapped in ActionLambda and handed to the repository as the
        // fetch callback.
        remoteConfig.fetchConfig(ActionLambda(0, this, function))
    }

    final override fun generatedComponent(): Any {
        // The Hilt component comes from the lazily created manager in componentManager.
        return componentManager().generatedComponent()
    }

    /**
     * Asks the pager's adapter for the item at the given position. Only DotsFragment pages supply
     * a colour; other pages leave the background unchanged. A CardView root needs
     * setCardBackgroundColor because its background is the card drawable. On the login screen the
     * status bar follows the page colour, with the same dark/light icon rule as
     * applyStatusBarStyle.
     */
    fun applyPagerBackground(position: Int) {
        val mainContentFrameLayout = getRootContainer()
        val tepViewPager =
            mainContentFrameLayout?.findViewById<WrappingViewPager>(R.id.delegated_viewpager)
        if (tepViewPager != null) {
            val currentFragment = tepViewPager.adapter?.instantiateItem(tepViewPager, position)
            if (currentFragment is DotsFragment) {
                val color = currentFragment.getPageColor()
                if (mainContentFrameLayout != null) {
                    if (mainContentFrameLayout is CardView) {
                        mainContentFrameLayout.setCardBackgroundColor(color)
                    } else {
                        mainContentFrameLayout.setBackgroundColor(color)
                    }
                }
                if (this is LoginActivity) {
                    window.statusBarColor = color
                    if (!UiHelper.isColorDark(color)) {
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        window.decorView.systemUiVisibility = 0
                    }
                }
            }
        }
    }

    /**
     * Looks up the rating config for this screen by name; screens without a config are ignored. If
     * visitsRequired is 0, the review is shown on every call and no count is stored. Otherwise a
     * counter is kept under "<screen>_SCREEN_VIEW_COUNT". With visitsRequired 3, stored values go
     * 0→1, 1→2, then 2→0, and that wrap to 0 shows the review, so every third visit prompts.
     */
    override fun countScreenViewForRating(screen: AppRatingScreen) {
        val configRepository = appRatingUtils
        val config = configRepository.configProvider.get().find { it.screenName == screen.screenName }

        if (config != null) {
            val referenceCount = config.visitsRequired.toLong()
            val key = screen.screenName + "_SCREEN_VIEW_COUNT"
            val currentCount = (PreferenceUtils.getValue(0L, key) as Number).toLong()

            if (referenceCount == 0L) {
                configRepository.showReview(this)
            } else {
                // Floor modulo keeps the counter within [0, referenceCount)
                val newCount = (currentCount + 1L).mod(referenceCount)
                if (newCount == 0L) {
                    configRepository.showReview(this)
                }
                PreferenceUtils.putValue(newCount, key)
            }
        }
    }

    /**
     * Splits the cookie string for the cookie URL on ';' and takes the first part containing
     * "uniqueId". The id is the text after its last '='; for "a=1; uniqueId=abc" that is "abc".
     * When an id is found, the clear-cookie URL is called with {UniqueId} replaced by it. The
     * conversation is cleared locally in every case.
     */
    fun trackConversationCookie() {
        val cookies = AppUtils.safeString(CookieManager.getInstance().getCookie(ApiPins.cookieUrl))
        var conversationId = ""
        for (cookie in cookies.split(";")) {
            if (cookie.contains("uniqueId")) {
                conversationId = AppUtils.safeString(cookie.split("=").lastOrNull())
                break
            }
        }
        GlobalAccess.instance!!
        if (AppUtils.isNotEmpty(conversationId)) {
            authViewModel.repository.callUrl(
                AuthEndpoints.clearCookieUrl.replace("{UniqueId}", conversationId)
            )
        }
        SessionManager.clearConversation()
    }

    /**
     * Hides the root container and its dots indicator, detaches the pager's adapter and removes
     * the page listener. It runs from userObserver when the user data becomes null, and from
     * applyStatusBarStyle.
     */
    fun releasePager() {
        val mainContentFrameLayout = getRootContainer()
        mainContentFrameLayout?.also(AppUtils::hide)
        mainContentFrameLayout?.findViewById<WormDotsIndicator>(R.id.delegated_viewpager_dots)?.also(
            AppUtils::hide
        )
        mainContentFrameLayout?.findViewById<WrappingViewPager>(R.id.delegated_viewpager)?.apply {
            adapter = null
        }
        mainContentFrameLayout?.findViewById<WrappingViewPager>(R.id.delegated_viewpager)
            ?.removeOnPageChangeListener(
                pageChangeListener.value
            )
    }

    /**
     * Order matters: initViewModelStore runs super.onCreate, and that is where injection fills
     * remoteConfig before it is used below. The observers log out on a non-blank clear-cookie
     * value, finish the activity on the home-services signal, clear the conversation cookie on
     * generateCookie and drop the push token on handleError.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initViewModelStore(savedInstanceState)
        initScreen()
        authViewModel.clearCookieUrl.observe(this, Observer {
            if (it.isNotBlank()) {
                logout()
            }
        })
        authViewModel.homeServicesObserver.observe(this, Observer {
            finish()
        })
        conversationViewModel.generateCookie.observe(this, Observer {
            trackConversationCookie()
        })
        conversationViewModel.handleError.observe(this, Observer {
            unregisterPushToken()
        })
        // Applies only to the dashboard, when logged out or when the account is active. It takes
        // the notification snapshot that onResume compares against and watches the shared user
        // data.
        if (isDashboard() &&
            (!SessionManager.isLoggedIn() || (SessionManager.isLoggedIn() && FormDataUtils.isAccountActive()))
        ) {
            sessionActive = NotificationManagerCompat.from(this).areNotificationsEnabled()
            SessionManager.userLiveData.observe(this, userObserver)
        }
        EventBus.observe(0, this, noConnectionReceiver)
        EventBus.observe(14, this, pushReceiver)
        EventBus.observe(20, this, logoutReceiver)

        // The splash screen takes no part in remote config; onDestroy applies the same exclusion
        // when removing the listener.
        if (this !is SplashActivity) {
            remoteConfig.addListener(remoteConfigListener.value)
            fetchRemoteConfig {}
        }

        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback.value)
        // A form added over a screen leaves that screen resumed: when the form's entry pops, the screen now on top draws its row again.
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {}
            override fun onBackStackChangeCommitted(fragment: Fragment, pop: Boolean) {
                (supportFragmentManager.findFragmentById(R.id.container) as? BaseFragment)?.takeIf { pop && it.isResumed }?.refreshBottomSheet()
            }
        })
    }

    /**
     * Undoes onCreate's registrations. On the dashboard the observer is removed before the shared
     * user data is set to null, so this activity's releasePager is not triggered by that reset.
     */
    override fun onDestroy() {
        clearViewModelStore()

        EventBus.removeObserver(0, noConnectionReceiver)
        if (isDashboard()) {
            val fragmentView = getRootContainer()
            val pager =
                fragmentView?.findViewById<WrappingViewPager>(R.id.delegated_viewpager)
            pager?.removeOnPageChangeListener(pageChangeListener.value)
            SessionManager.userLiveData.apply {
                removeObserver(userObserver)
                value = null
            }
        }
        EventBus.removeObserver(14, pushReceiver)
        EventBus.removeObserver(20, logoutReceiver)

        if (this !is SplashActivity) remoteConfig.removeListener(remoteConfigListener.value)
    }

    /**
     * Marks the session view model not ready and stops listening for event 3. For logged-in
     * screens other than login, the previous idle timer is purged and cancelled so that only one
     * runs. A new timer then schedules IdleTimerTask immediately and every 1000 ms, with idleCount
     * reset to 600 and the stopped flag cleared.
     */
    override fun onPause() {
        super.onPause()
        sessionViewModel.markReady(false)
        isResumed = false
        EventBus.removeObserver(3, resumeReceiver)
        if (SessionManager.isLoggedIn() && this !is LoginActivity) {
            sessionActive = false
            GlobalAccess.instance?.apply {
                idleTimer?.purge()
                idleTimer?.cancel()
                val timer = Timer()
                idleTimer = timer
                idleCount = 600L
                idleTimerStopped = false
                timer.schedule(IdleTimerTask(this, this@BaseActivity, 0), 0L, 1000L)
            }
        }
    }

    /**
     * Uses getStartupDialog's toolbar when a subclass supplies one, and the default toolbar
     * otherwise. A visible pager is recoloured for its current page. When logged in, it
     * re-registers for event 3 and sends event 3 immediately.
     */
    override fun onResume() {
        super.onResume()
        sessionViewModel.markReady(true)
        isResumed = true
        getStartupDialog()?.also {
            ManageLoginDevicesDialogFragment.applyToolbar(this, it)
        } ?: UiHelper.setupToolbar(this)
        val mainContentFrameLayout = getRootContainer()
        val tepViewPager =
            mainContentFrameLayout?.findViewById<WrappingViewPager>(R.id.delegated_viewpager)
        if (tepViewPager?.isVisible == true) tepViewPager.let {
            applyPagerBackground(it.currentItem)
        }
        Logger.log("Current_Activity:", "(" + javaClass.simpleName + ".kt:0)")
        if (SessionManager.isLoggedIn()) {
            EventBus.observe(3, this, resumeReceiver)
            EventBus.sendEvent(3)
            // Runs only when the permission state differs from the sessionActive snapshot and the
            // account is active. It registers the stored push token if notifications are now on,
            // and deletes it if they are off.
            if (sessionActive != NotificationManagerCompat.from(this).areNotificationsEnabled() && FormDataUtils.isAccountActive()) {
                val user = SessionManager.getUser()
                if (user != null) {
                    val utilityAccountNumber = AccountStore.getCurrentAccount()?.getServiceAccountNumber() ?: ""
                    val userId = AppUtils.safeString(user.userId)
                    val accountNumber = AccountStore.getCurrentAccount()?.getCustomerNumber() ?: ""
                    val pushTokenViewModel = ViewModelProvider(this).get(PushTokenViewModel::class.java)
                    if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                        pushTokenViewModel.setPushToken(
                            PreferenceUtils.getValue("", "KEY_PUSH_TOKEN") as String,
                            utilityAccountNumber,
                            userId,
                            accountNumber
                        )
                    } else {
                        pushTokenViewModel.deletePushToken(
                            PreferenceUtils.getValue("", "KEY_PUSH_TOKEN") as String,
                            utilityAccountNumber,
                            userId,
                            accountNumber
                        )
                    }
                }
            }

            GlobalAccess.instance?.apply {
                Logger.log("GobalACcess", "stop idle timer sessionTimeOutComplete" + idleTimerStopped)
                Logger.log("GobalACcess", "stop idle timer waitTimeOutComplete" + waitTimerStopped)
                Logger.log("GobalACcess", "stop idle timer sessionAlertDisplayed" + isLogoutDialogShown)
                // Cases: if the idle timer ran out and the wait timer also finished, the session
                // expires and the timer stops. If the idle timer ran out, the wait is still
                // pending and no logout dialog is shown, the prompt task is posted to the handler.
                // If it ran out and the dialog is already shown, nothing happens. If it has not
                // run out, it is simply stopped.
                if (idleTimerStopped) {
                    if (waitTimerStopped) {
                        onSessionExpired(this@BaseActivity, true)
                        stopIdleTimer()
                    } else if (!isLogoutDialogShown) {
                        handler?.post(ActionRunnable(3, this@BaseActivity, this))
                    }
                } else {
                    stopIdleTimer()
                }
            }
        }

        if (!isRemoteConfigFetched) {
            fetchRemoteConfig {}
        }
    }

    /**
     * With a selected account, this files a service request whose notes hold the user's email and
     * the current time in Date.toString's default format; without one, it logs out. The
     * conversation cookie is cleared afterwards in both cases.
     */
    final override fun sendSupportTicket() {
        val account = SessionManager.getSelectedAccount()
        if (account != null) {
            val accountNumber = account.getCustomerNumber()
            val utilityAccountNumber = account.getServiceAccountNumber()
            val email = AppUtils.safeString(SessionManager.getUser()?.email)
            val dateTime = Date().toString()
            val ticketNotes = "Email: $email; DateTime: $dateTime"
            val premiseId = account.premiseId
            authViewModel.ticketRepository.createServiceRequest(
                accountNumber,
                utilityAccountNumber,
                "MyAccount",
                UserBehaviour.SESSION,
                null,
                null,
                ticketNotes,
                "My Profile",
                premiseId,
                false
            )
        } else {
            logout()
        }
        trackConversationCookie()
    }

    /**
     * Double-checked creation: the second null check under the lock stops two threads from each
     * building a manager.
     */
    final override fun componentManager(): ActivityComponentManager {
        if (component == null) {
            synchronized(lock) {
                if (component == null) {
                    component = ActivityComponentManager(this)
                }
            }
        }
        return component!!
    }

    /**
     * Applies only to the dashboard, and when logged in it also requires an active account.
     * Resetting the shared user data triggers userObserver, which releases the pager. The token
     * removal then runs on the IO dispatcher in the view model's scope, so it is tied to the view
     * model rather than to this screen.
     */
    fun unregisterPushToken() {
        if (!isDashboard()) return
        if (SessionManager.isLoggedIn()) {
            if (!SessionManager.isLoggedIn()) return
            if (!FormDataUtils.isAccountActive()) return
        }
        val viewModel = pushViewModel
        SessionManager.userLiveData.value = null
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.removePushToken()
        }
    }

    /**
     * A prefix of -1 means no second string: "" is passed to combine instead.
     */
    fun formatStrings(word: Int, prefix: Int): String {
        val string = getString(word)
        val string1 = if (prefix != -1) getString(prefix) else ""
        return StringResolver.combine(string, string1)
    }

    /**
     * Both the normal path and the exception path set the same inflated view, so the content is
     * shown even if the work in between throws. The layout is inflated without a parent, so its
     * root's XML layout_ attributes are not applied.
     */
    final override fun setContentView(layoutResID: Int) {
        val transitant = LayoutInflater.from(this).inflate(layoutResID, null)
        try {
            LayoutInflater.from(this).inflate(R.layout.__dashboard, null)
            if (isDashboard() && SessionManager.isLoggedIn() && SessionManager.isLoggedIn()) {
                FormDataUtils.isAccountActive()
            }
            setContentView(transitant)
        } catch (ex: Exception) {
            setContentView(transitant)
        }
    }

    /**
     * The left item goes back through handleBackPress; the centre text is set through both the
     * typed setter and the property.
     */
    fun showErrorDialog(centerText: String): ToolbarConfig {
        val config = ToolbarConfig(this)
        val title = GlobalAccess.instance!!.getString(2131956273)
        ToolbarConfig.setLeftItem(config, title, { handleBackPress() }, 1, AppUtils.getLabel(2131956046))
        config.setCenterText(2, centerText)
        config.centerText = centerText
        return config
    }

    /** A toolbar with [title] in the centre and a back item, for a screen of this activity. */
    fun createToolbarConfig(title: String?): ToolbarConfig {
        val config = ToolbarConfig(this)
        config.setCenterText(config.centerTextType, title ?: "")
        ToolbarConfig.setLeftItem(config, getString(R.string.close), { handleBackPress() })
        return config
    }

    /**
     * Open, so screens with a different root can override the lookup; a null result makes every
     * pager helper a no-op.
     */
    open fun getRootContainer(): View? = findViewById(2131363139)

    fun getFormattedString(word: Int, prefix: Int): String {
        // orEmpty turns a missing resource result into "".
        return StringResolver.getStringResource(word, prefix).orEmpty()
    }

    /**
     * A non-null result makes onResume style the toolbar from it instead of the default setup.
     */
    open fun getStartupDialog(): ToolbarConfig? = null

    /**
     * When nothing handles the press, this callback is disabled for one dispatch so that the next
     * callback or the default behaviour runs, and is then re-enabled. Without the toggle, the
     * dispatcher would call this same callback again.
     */
    open fun handleBackPress() {
        if (!tryPopFragment()) {
            backPressedCallback.value.isEnabled = false
            this.onBackPressedDispatcher.onBackPressed()
            backPressedCallback.value.isEnabled = true
        }
    }

    companion object {
        @JvmStatic
        fun showMaintenanceDialog(activity: BaseActivity) {
            val mFragmentManager = activity.supportFragmentManager
            val maintenanceInfo = runBlocking(Dispatchers.IO) {
                MaintenanceHelper.getMaintenanceInfo()
            }
            if (maintenanceInfo != null && maintenanceInfo.isUnderMaintenance &&
                mFragmentManager.findFragmentByTag("MaintenanceDialogFragment") == null
            ) {
                try {
                    UiHelper.maintenanceDialog?.dismiss()
                } catch (e: IllegalStateException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                UiHelper.maintenanceDialog = null
                MaintenanceDialogFragment().apply {
                    arguments = Bundle()
                    UiHelper.maintenanceDialog = this
                    callback = { UiHelper.maintenanceDialog = null }
                    show(
                        mFragmentManager, "MaintenanceDialogFragment"
                    )
                }
            }
        }
    }
}
