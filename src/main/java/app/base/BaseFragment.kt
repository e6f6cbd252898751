package app.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import analytics.AnalyticsConstants
import analytics.AnalyticsEventSender
import analytics.model.AnalyticsEventBuilder
import app.util4.StringResolver
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import audit.AuditLogger
import com.pelnelio.scm.R

/**
 * Base of the module screens hosted by BaseActivity: its toolbar set-up (getBottomSheetConfig),
 * its view-model hooks, the activity-wide AuditLogger, labels, the keyboard and back navigation.
 */
abstract class BaseFragment : Fragment(), ScreenActions {

    private val mainViewModelLazy: Lazy<AuditLogger> = activityViewModels<AuditLogger>()

    private val analyticsLazy: Lazy<AnalyticsEventSender> = activityViewModels<AnalyticsEventSender>()

    /** The activity's AuditLogger: module lists and the multilingual state. */
    val mainViewModel: AuditLogger
        @JvmName("mainViewModel") get() = mainViewModelLazy.value

    fun getMainViewModel(): AuditLogger = mainViewModelLazy.value

    /** The toolbar the host shows for this screen; null leaves the toolbar to a parent screen. */
    open fun getBottomSheetConfig(): ToolbarConfig? = null

    /** Returns true when the screen handled the back press itself. */
    open fun shouldInterceptBack(): Boolean = false

    /** Called by the host to reload the screen's data. */
    open fun onRefresh() {}

    /** Called once the screen's data has loaded. */
    open fun onDataLoaded() {}

    override fun setupScreen() {}

    override fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupScreen()
        observeViewModel()
    }

    /**
     * The label stored under the text key [frontEndTextRepoId], or the text of [fallbackResId]
     * (-1 for none) when the key has no label.
     */
    fun formatResourceStrings(frontEndTextRepoId: Int, fallbackResId: Int = -1): String =
        StringResolver.getStringResource(frontEndTextRepoId, fallbackResId).orEmpty()

    fun getLabel(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun getFormattedString(stringId: Int, valueId: Int): String = formatResourceStrings(stringId, valueId)

    fun hideKeyboard() {
        (activity?.currentFocus ?: view)?.let { AppUtils.hideKeyboard(it) }
    }

    /** Closes the activity's progress dialog. */
    fun dismissDialog() {
        (activity as? BaseActivity)?.dismissProgressDialog()
    }

    /** Leaves the screen the way the back key does. */
    open fun goBack() = closeScreen()

    /** Leaves the screen: the activity's Back. */
    fun closeScreen() {
        val host = activity ?: return
        if (host is BaseActivity) host.handleBackPress() else host.onBackPressedDispatcher.onBackPressed()
    }

    /** A toolbar with [title] in the centre and a close item that leaves the screen. */
    fun createToolbarDialog(title: String?): ToolbarConfig {
        val config = ToolbarConfig(requireContext())
        config.setCenterText(config.centerTextType, title ?: "")
        ToolbarConfig.setLeftItem(config, getString(R.string.close), View.OnClickListener { goBack() })
        return config
    }

    /** A toolbar with [title], the given right-hand [items], and a back arrow when [withNavigation]. */
    fun createSelectionDialog(title: String?, items: ArrayList<ToolbarItem>, withNavigation: Boolean): ToolbarConfig {
        val config = ToolbarConfig(requireContext())
        config.setCenterText(config.centerTextType, title ?: "")
        if (items.isNotEmpty()) {
            config.rightItems = items
            config.rightItemEnabled = true
        }
        config.hasNavigation = withNavigation
        config.navigationListener = View.OnClickListener { goBack() }
        return config
    }

    /**
     * Sends a user-behaviour event in the same form as the bottom sheets' logAnalyticsEvent; the
     * account fields are filled only when logged in.
     */
    @JvmOverloads
    fun trackEvent(
        actionName: String?,
        category: String?,
        actionType: String,
        actionNotes: String,
        sessionId: String,
        value: Int = 1,
        customAttributes: HashMap<String, Any> = HashMap()
    ) {
        val loggedIn = SessionManager.isLoggedIn()
        val account = if (loggedIn) FormDataUtils.getCurrentAccount() else null
        val builder = AnalyticsEventBuilder()
        builder.setEndpoint(AppUtils.signPayload(AnalyticsConstants.endpoint, mapOf("key" to "YOUR_SUBSCRIPTION_KEY")))
        builder.setCategory(category)
        builder.setScreenName("")
        builder.setScreenClass("")
        builder.setActionNotes(actionNotes)
        builder.setSessionId(SessionManager.getSessionId())
        builder.setSessionID(sessionId)
        builder.setAccountNumber(AppUtils.orEmpty(account?.getServiceAccountNumber()))
        builder.setUuid(if (loggedIn) AppUtils.orEmpty(SessionManager.getLoginData()?.uuid) else "")
        builder.setActionType(actionType)
        builder.setActionName(actionName)
        builder.setUserType(AppUtils.orEmpty(account?.accountTypeName))
        builder.setUserName(AppUtils.orEmpty(SessionManager.getLoginData()?.userName))
        builder.setEventValue(value)
        builder.setCustomerNumber(AppUtils.orEmpty(account?.getCustomerNumber()))
        builder.setLoggedIn(loggedIn)
        builder.setHeaders(FormDataUtils.buildHeaders(null))
        builder.customAttributes.putAll(customAttributes)
        analyticsLazy.value.sendEvent(builder.build())
    }

    @JvmOverloads
    fun logAnalyticsEvent(
        actionName: String?,
        category: String?,
        actionType: String,
        actionNotes: String,
        sessionId: String,
        value: Int = 1,
        customAttributes: HashMap<String, Any> = HashMap()
    ) = trackEvent(actionName, category, actionType, actionNotes, sessionId, value, customAttributes)

    /** Shows the message of a failed request in an alert. */
    fun showErrorMessage(error: app.error2.ApiErrorDetails) {
        val host = activity ?: return
        app.util.UiHelper.showAlertDialog(error.message, host)
    }

    /** Shows the no-connection dialog; its retry (once the network is back) runs [onRetry]. */
    fun showNoConnectionDialog(onRetry: () -> Unit) {
        if (!isAdded) return
        app.json.NoConnectionDialog().apply {
            onRetryClick = onRetry
            show(this@BaseFragment.childFragmentManager, "NoConnectionDialogFragment")
        }
    }

    /** Shows the activity's loading dialog (hideProgress closes it). */
    open fun showProgress() {
        val host = activity ?: return
        datautil.AppUtils.showLoadingDialog(host)
    }

    /** Closes the loading dialog of showProgress. */
    open fun hideProgress() = dismissDialog()

    fun showToast(text: String) {
        val context = context ?: return
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * The form some files call trackEvent in: [mask] bit 32 takes the default value (1), bit 64
         * the default (empty) custom attributes.
         */
        @JvmStatic
        fun trackEvent(
            fragment: BaseFragment, actionName: String?, category: String?, actionType: String, actionNotes: String,
            sessionId: String, value: Int, customAttributes: HashMap<String, Any>?, mask: Int
        ) = fragment.trackEvent(
            actionName, category, actionType, actionNotes, sessionId,
            if (mask and 32 != 0) 1 else value,
            if (mask and 64 != 0 || customAttributes == null) HashMap() else customAttributes
        )
    }
}
