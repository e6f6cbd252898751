package app.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import analytics.AnalyticsConstants
import analytics.AnalyticsEventSender
import analytics.model.AnalyticsEventBuilder
import app.util4.StringResolver
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import audit.AuditLogger
import com.pelnelio.scm.R
import navigation.BackHandler

/**
 * Base of the module screens hosted by BaseActivity: its toolbar set-up (getBottomSheetConfig),
 * its view-model hooks, the activity-wide AuditLogger, labels, the keyboard and back navigation.
 */
abstract class BaseFragment : Fragment(), ScreenActions, BackHandler {

    private val mainViewModelLazy: Lazy<AuditLogger> = viewModels<AuditLogger>()

    private val analyticsLazy: Lazy<AnalyticsEventSender> = activityViewModels<AnalyticsEventSender>()

    /** The screen's own AuditLogger (module lists, the multilingual state): ready while resumed, as the activity's. */
    val mainViewModel: AuditLogger
        @JvmName("mainViewModel") get() = mainViewModelLazy.value

    fun getMainViewModel(): AuditLogger = mainViewModelLazy.value

    /** The toolbar the host shows for this screen; null leaves the toolbar to a parent screen. */
    open fun getBottomSheetConfig(): ToolbarConfig? = getToolbarConfig()

    /** The screen's toolbar under the name some screens override (getBottomSheetConfig's default). */
    open fun getToolbarConfig(): ToolbarConfig? = null

    /** Where a screen starts observing its view model's LiveData (after observeViewModel, in onCreate). */
    open fun observeLiveData() {}

    /** Returns true when the screen handled the back press itself. */
    override fun shouldInterceptBack(): Boolean = false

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
        observeLiveData()
    }

    override fun onResume() { super.onResume(); mainViewModel.markReady(true); refreshBottomSheet() }

    override fun onPause() { mainViewModel.markReady(false); super.onPause() }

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

    /** The same dialog with a retry object: the request handlers' retries run in its writeJson. */
    fun showNoConnectionDialog(retry: app.json.JsonWritable) = showNoConnectionDialog { retry.writeJson() }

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

    // The attachment picking of the message and contact forms and the host screen.

    /** The screen that hosts this one (module ids open through it). */
    val fragmentCommListener: navigation.ModuleHost?
        get() = parentFragment as? navigation.ModuleHost ?: activity as? navigation.ModuleHost

    /** Draws the screen's toolbar again from getBottomSheetConfig() (after its state changed). */
    open fun refreshBottomSheet() {
        val host = activity as? BaseActivity ?: return
        getBottomSheetConfig()?.let { ManageLoginDevicesDialogFragment.applyToolbar(host, it) }
    }

    /** The choose-a-file sheet of openFilePicker (DialogClickListener hides it once a choice is made). */
    var bottomSheetDialog: com.google.android.material.bottomsheet.BottomSheetDialog? = null

    /** Who gets the picked files: a FilePickerCallback or a MediaSelectionListener. */
    var mediaCallback: Any? = null

    /** The document chooser's result (the picked file is copied into the cache and handed on); map screens have their own activityResultLauncher. */
    val documentLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val uri = result.data?.data
        if (result.resultCode == android.app.Activity.RESULT_OK && uri != null) deliverPickedFiles(arrayListOf(copyToCache(uri)))
    }

    /** Shows the choose-a-file sheet for [callback]; the picked files reach its onFilesPicked. */
    fun openFilePicker(callback: Any) {
        mediaCallback = callback
        val context = context ?: return
        val sheet = com.google.android.material.bottomsheet.BottomSheetDialog(context)
        val rows = android.widget.LinearLayout(context).apply { orientation = android.widget.LinearLayout.VERTICAL }
        fun row(text: String, listener: View.OnClickListener) = rows.addView(android.widget.TextView(context).apply {
            this.text = text
            setPadding(48, 40, 48, 40)
            setOnClickListener(listener)
        })
        row(getString(R.string.choose_from_library), DialogClickListener(this, 0))
        row(getString(R.string.cancel), DialogClickListener(this, 1))
        sheet.setContentView(rows)
        bottomSheetDialog = sheet
        sheet.show()
    }

    fun showMediaPickerDialog(callback: Any) = openFilePicker(callback)

    @Deprecated("The media picker answers through the activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != 100 || resultCode != android.app.Activity.RESULT_OK) return
        val picked = data?.extras?.let {
            androidx.core.os.BundleCompat.getParcelableArrayList(it, "MediaPickerImages", app.media.MediaItem::class.java)
        } ?: return
        deliverPickedFiles(picked)
    }

    private fun deliverPickedFiles(list: ArrayList<app.media.MediaItem>) {
        when (val callback = mediaCallback) {
            is FilePickerCallback -> callback.onFilesPicked(list)
            is MediaSelectionListener -> callback.onAttachmentsSelected(ArrayList<Any>(list))
        }
    }

    /** A document picked through the system chooser, copied into the cache so that it can be sent. */
    private fun copyToCache(uri: android.net.Uri): app.media.MediaItem {
        val resolver = requireContext().contentResolver
        var name = "document"
        resolver.query(uri, arrayOf(android.provider.OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)?.substringAfterLast('/')?.takeUnless { n -> n.isEmpty() || n == "." || n == ".." } ?: name
        }
        val file = java.io.File(requireContext().cacheDir, name)
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return app.media.MediaItem(file.lastModified(), name, uri, file.absolutePath, 0L, "", 3, file.length(), 0L)
    }

    // The names other screens call the label lookup and the loader by.

    fun getLabelText(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun getMultilingualString(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun getMultilingualText(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun showLoader() = showProgress()

    fun hideLoader() = hideProgress()

    fun showLoading() = showProgress()

    fun hideLoading() = hideProgress()

    /** Set-up hook of the efficiency screens (each overrides it; the base has nothing to set up). */
    open fun initSections() {}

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
