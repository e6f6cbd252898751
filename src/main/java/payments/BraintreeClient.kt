/*
 * Keeps one parsed authorization, a random session id and the helpers for HTTP, storage and
 * browser switching, and hands the authorization to callbacks through authorizeAndRun. Analytics
 * posts wrap an event name, and optional data, in an AnalyticsEvent and pass it to
 * authorizeAndRun. A browser switch first saves the request with the BrowserSwitchClient and a
 * pending copy through VenmoConfig. It then opens the url in a Custom Tabs browser if one is
 * installed, or else with a plain VIEW intent. completeBrowserSwitch and getBrowserSwitchResult
 * later read the outcome back. The constructor also installs a process-wide uncaught exception
 * handler.
 */
package payments

import app.analytics2.AnalyticsEvent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.b_2
import androidx.fragment.app.FragmentActivity
import browserswitch.BrowserSwitchClient
import browserswitch.BrowserSwitchResult
import app.dispatch2.CallbackDispatcher
import errors.AuthorizationError
import payments.CustomTabsBuilder
import org.json.JSONObject
import app.account3.ApiParsers
import viewmodel.ActionCallback
import java.util.UUID

class BraintreeClient {

    val appContext: Context
    val integrationType: String
    val sessionId: String
    val authorizationManager: CallbackDispatcher
    val httpClient: GatewayHttpClient
    val configCache: ActionCallback
    val browserSwitchStorage: GraphQLClient
    val browserSwitchManager: BrowserSwitchClient
    val apiClient: NameEditHolder
    val requestStore: VenmoConfig
    val appPackageName: String

    constructor(context: Context, authorization: String) {

        // The parsed authorization goes into the holder's target, and authorizeAndRun reads it
        // back from there.
        val parsedAuthorization = ApiParsers.parseAuthorization(authorization)
        val authorizationHolder = CallbackDispatcher(25)
        authorizationHolder.target = parsedAuthorization
        val uuid = UUID.randomUUID().toString()
        // A random UUID has 36 characters, four of them hyphens, so removing the hyphens leaves a
        // 32-character session id.
        val compactSessionId = uuid.replace("-", "", false)

        val actionCallback = ActionCallback(24)
        val graphQLClient = GraphQLClient(19)
        val gatewayHttpClient = GatewayHttpClient(context)
        val browserSwitchClient = BrowserSwitchClient()
        val nameEditHolder = NameEditHolder(context, actionCallback)
        val venmoConfig = VenmoConfig()

        val packageName = context.getApplicationContext().packageName
        val appContext = context.getApplicationContext()
        this.appContext = appContext
        // The integration type is fixed for every instance of this client.
        this.integrationType = "custom"
        this.sessionId = compactSessionId
        this.authorizationManager = authorizationHolder
        this.httpClient = gatewayHttpClient
        this.configCache = actionCallback
        this.browserSwitchStorage = graphQLClient
        this.browserSwitchManager = browserSwitchClient
        this.apiClient = nameEditHolder
        this.requestStore = venmoConfig
        this.appPackageName = "com.sus.scm_sammamish.braintree"
        // Install this client's handler in front of the previous default uncaught exception handler
        val exceptionHandler = ReadUsageStreamLambda(this)
        // The previous handler is captured before replacement, otherwise it would be lost. A new
        // client replaces an earlier client's handler rather than stacking in front of it.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        exceptionHandler.defaultHandler = if (previousHandler is ReadUsageStreamLambda) previousHandler.defaultHandler else previousHandler
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)
    }

    companion object {
        @JvmStatic
        fun postAsync(braintreeClient: BraintreeClient, eventName: String) {
            // The AnalyticsEvent is the callback, so it runs synchronously inside authorizeAndRun
            // with either the stored authorization or an error.
            braintreeClient.authorizeAndRun(AnalyticsEvent(braintreeClient, eventName, null, 9))
        }
    }

    fun post(eventName: String) {
        postAsync(this, eventName)
    }

    /**
     * Never does any network work itself: it calls the callback exactly once, with the stored
     * authorization or an AuthorizationError, before returning.
     */
    fun authorizeAndRun(callback: AuthorizationCallback) {
        // The cast fails with a ClassCastException if the holder's target is anything other than
        // an ObjectHasher or null.
        val authorization = this.authorizationManager.target as ObjectHasher?
        if (authorization != null) {
            callback.onAuthorizationResult(authorization, null)
        } else {
            callback.onAuthorizationResult(null, AuthorizationError("Authorization required. See https://developer.paypal.com/braintree/docs/guides/client-sdk/setup/android/v4#initialization for more info.", null))
        }
    }

    /**
     * Same as post, but attaches the extra data string to the analytics event.
     */
    fun postWithData(eventName: String, data: String) {
        this.authorizeAndRun(AnalyticsEvent(this, eventName, data, 9))
    }

    @Throws(BottomSheetDialogHolder::class)
    fun startBrowserSwitch(activity: FragmentActivity?, request: BrowserSwitchRequest) {
        // A null activity makes this call do nothing, without an exception.
        if (activity != null) {
            val browserSwitchManager = this.browserSwitchManager
            browserSwitchManager.saveRequest(activity, request)
            val applicationContext = activity.applicationContext
            val url = request.url as Uri?
            val requestCode = request.requestCode
            val returnUrlScheme = request.returnUrlScheme
            val metadata = request.metadata as JSONObject?
            val pendingRequest = BrowserSwitchRequest(requestCode, url, metadata, returnUrlScheme, true)
            VenmoConfig.storeRequest(pendingRequest, applicationContext)
            // This check runs after both saves, so a request stays stored even when this throws.
            if (activity.isFinishing()) {
                throw BottomSheetDialogHolder("Unable to start browser switch while host Activity is finishing.")
            }

            // Collect browsers that also offer a Custom Tabs service
            val packageManager = applicationContext.getPackageManager()
            // Finds every activity that can view an https address, which yields the list of
            // installed browsers.
            val resolveServiceIntent: Intent = Intent().setAction("android.intent.action.VIEW").addCategory("android.intent.category.BROWSABLE").setData(Uri.parse("https://"))
            val resolveInfos = packageManager.queryIntentActivities(resolveServiceIntent, 0)
            val validPackages: MutableList<ResolveInfo> = ArrayList()
            for (resolveInfo in resolveInfos) {
                val serviceIntent: Intent = Intent()
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService")
                serviceIntent.setPackage(resolveInfo.activityInfo.packageName)
                // A non-null result means that browser's package also exports a Custom Tabs
                // service.
                if (packageManager.resolveService(serviceIntent, 0) != null) {
                    validPackages.add(resolveInfo)
                }
            }
            if (validPackages.isNotEmpty()) {
                val shouldNotify = request.shouldNotify
                // The Custom Tabs intent comes from the builder held in the switch client's
                // dispatcher target.
                val customTabsIntent = ((browserSwitchManager.dispatcher as CallbackDispatcher).target as CustomTabsBuilder).buildIntent()
                val intent = customTabsIntent.intent as Intent
                // The new-task flag follows the caller's own shouldNotify value, not the forced
                // true in the stored copy.
                if (shouldNotify) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.data = url
                activity.startActivity(intent, customTabsIntent.extras as Bundle?)
            } else {
                val intent: Intent = Intent(Intent.ACTION_VIEW, url)
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // When no activity can handle the url, the exception is turned into
                    // BottomSheetDialogHolder.
                    throw BottomSheetDialogHolder("Unable to start browser switch without a web browser.")
                }
            }
        }
    }

    /**
     * Returns null when there is no stored pending request or when the switch client has no
     * result.
     */
    fun completeBrowserSwitch(activity: FragmentActivity): BrowserSwitchResult? {
        val browserSwitchManager = this.browserSwitchManager
        val applicationContext = activity.applicationContext
        val request = VenmoConfig.getPendingRequest(applicationContext)
        var result: BrowserSwitchResult? = null
        if (request != null) {
            result = browserSwitchManager.completeRequest(activity)
            result?.let {
                val status = it.status
                // Status 1 passes the request key to b_2.s. Status 2 stores the request again with
                // shouldNotify false. Any other status changes nothing.
                if (status != 1) {
                    if (status == 2) {
                        request.shouldNotify = false
                        VenmoConfig.storeRequest(request, activity)
                    }
                } else {
                    b_2.s(applicationContext, "browserSwitch.request")
                }
            }
        }
        return result
    }

    /**
     * Only a non-null result passes both the result and request keys to b_2.s.
     */
    fun getBrowserSwitchResult(context: FragmentActivity): BrowserSwitchResult? {
        val result = this.browserSwitchManager.getResult(context)
        if (result != null) {
            val applicationContext = context.applicationContext
            b_2.s(applicationContext, "browserSwitch.result")
            b_2.s(applicationContext, "browserSwitch.request")
        }

        return result
    }
}
