/*
 * Shows the notification preferences screen. onCreateView inflates the layout into a
 * PreferenceListBinding. onViewCreated logs a navigation event and asks AuditLogger to fetch
 * modules, passing a callback that loads the account's preferences and usage meters. The view
 * model observers pass each result to a UsageNotificationHandler, and updateViewContents sets the
 * title and may disable notifications when no category has an active entry. The channel flags and
 * preferenceSettings kept on the fragment feed openUsageDetails, which builds a bundle and opens
 * the detail screen through fragmentCommListener.
 */
package app.notifications

import com.pelnelio.scm.R

import app.account2.CustomerAccount
import app.accounts.getCurrentAccount
import app.alert.model.NotificationPref
import app.alert.model.Preference
import app.alert.model.PreferenceItem
import app.alert.model.NotificationChannelType
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.notifications.PreferenceListBinding
import app.common.ChannelRole
import app.common.ChannelType
import app.model2.UserSession
import audit.AuditLogger
import app.notificationpref.NotificationPreferenceViewModel
import app.remote2.UsageRequester
import app.notificationsettings.NotificationSettingsViewModel
import app.result.EventBus
import app.result.FindSlope
import app.util.AppContextHolder
import app.util.AppUtils
import app.util.ContactInfo
import app.util.SessionManager
import app.util.helpers.CompatHelper
import app.account.ResultObserver
import app.account.ScreenEventHandler
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.widget.SCMTextView
import java.util.ArrayList

class NotificationPreferencesFragment2 : BaseFragment() {
    /**
     * Snapshot read by updateViewContents to find each category and passed into every detail
     * bundle; while it is null, every category counts as inactive.
     */
    var preferenceSettings: NotificationPref? = null
    /**
     * When true, updateViewContents asks the view model to disable notifications for the selected
     * account if no category has an active entry.
     */
    var sendEnabled: Boolean = false
    /**
     * The three channel flags are checked by hasUsageSelected and, on the HighUsage path of
     * openUsageDetails, turned into the list of channel codes.
     */
    var emailSelected: Boolean = false
    var textSelected: Boolean = false
    var ivrSelected: Boolean = false
    /**
     * Goes into the bundle only on the HighUsage path of openUsageDetails.
     */
    var usageCount: Int = 0
    /**
     * Set in onCreateView and cleared in onDestroyView and onDestroy, so it is null outside that
     * window.
     */
    var binding: PreferenceListBinding? = null
    /**
     * Scoped to this fragment by viewModels(), so it is created on first access and outlives any
     * single view of the fragment.
     */
    val notificationViewModel: NotificationPreferenceViewModel by viewModels()
    private val notificationSettingsViewModel: NotificationSettingsViewModel by viewModels()

    val pendingItems: ArrayList<PreferenceItem> = arrayListOf()
    val selectedItems: ArrayList<Any> = arrayListOf()
    /**
     * Reset to an empty string at the start of every openUsageDetails call.
     */
    var pendingAction: String = ""
    val itemsToSave: ArrayList<Any> = arrayListOf()

    /** Category and usage alert type that the opener hands in by arguments (read once on load). */
    var preferenceCategory: String = ""
    var usageAlertType: Int = 0

    /**
     * Returns the same instance as notificationViewModel.
     */
    fun getViewModel(): NotificationPreferenceViewModel = notificationViewModel

    /**
     * Only delegates to updateViewContents, so it has the same precondition that binding is set.
     */
    fun initViews() = updateViewContents()

    /** Registers the view model's observers (onViewCreated here doesn't reach BaseFragment's). */
    fun initListeners() = observeViewModel()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered under key 15 here and unregistered under the same key with the same listener
        // in onDetach, so the two calls must stay paired.
        EventBus.register(15, this, eventListener3)
    }

    /**
     * Does nothing unless the user is logged in and login data exists. It loads preferences for
     * the current account's service account number (an empty string when there is no account) and
     * the session's user id, posts FindSlope(false) to usageMeterLoaded, then asks the secondary
     * service for usage.
     */
    fun saveNotificationPreferences() {
        val isLoggedIn: Boolean = SessionManager.isLoggedIn
        if (isLoggedIn) {
            val loginData: UserSession? = SessionManager.getLoginData()
            if (loginData != null) {
                val str: String = getCurrentAccount()?.serviceAccountNumber ?: ""
                val currentAccount: CustomerAccount? = getCurrentAccount()
                if (currentAccount?.isNotOwner != true) {
                    getCurrentAccount()?.customerNumber
                }
                val userId = loginData.userId
                hideKeyboard()
                val viewModel = notificationViewModel
                getCurrentAccount()?.accountNumber
                viewModel.loadPreferences(str, userId)
                notificationViewModel.usageMeterLoaded.setValue(FindSlope(false))
                (notificationViewModel.secondaryServiceLazy.value as UsageRequester).request("")
            }
        }
    }

    /**
     * True when at least one of email, text or IVR is chosen; openUsageDetails refuses the
     * HighUsage screen when this is false.
     */
    fun hasUsageSelected(): Boolean {
        return ivrSelected || emailSelected || textSelected
    }

    /**
     * Observers are bound to the fragment's lifecycle, not the view's. Each of the four LiveData
     * sources gets its own UsageNotificationHandler with index 0 to 3, and resultLiveData goes to
     * a ResultObserver with index 21.
     */
    override fun observeViewModel() {
        // Once the categories, the preferences and the usage meters are in, the rows are built.
        notificationViewModel.allLoadedStatus.observe(this) {
            UsageNotificationHandler(this, 0)(it)
        }
        notificationViewModel.preferenceCategoriesStatus.observe(this) {
            UsageNotificationHandler(this, 1)(it)
        }
        notificationViewModel.preferenceLiveData.observe(this) { preferences ->
            UsageNotificationHandler(this, 2)(preferences)
        }
        notificationViewModel.usageMeterLiveData.observe(this) {
            UsageNotificationHandler(this, 3)(it)
        }
        notificationViewModel.resultLiveData.observe(this, ResultObserver(this, 21))
    }

    /**
     * Needs binding set, so it must only run between onCreateView and onDestroyView or the non-null
     * assertion throws.
     */
    fun updateViewContents() {
        val preference = binding
        preference!!.textView.text = formatResourceStrings(
            R.string.service_preference_title, R.string.email_verification_hint,
        )
        // Each category is matched on its `a` text; a missing category, or a null
        // preferenceSettings, gives null here.
        val categories: List<Preference>? = preferenceSettings?.z
        val billingCat: Preference? = categories?.find { it.a == "BillingAndPayments" }
        val outageCat: Preference? = categories?.find { it.a == "OutageAndGasLeaks" }
        val contactCat: Preference? = categories?.find { it.a == "ContactUs" }
        val orderCat: Preference? = categories?.find { it.a == "ServiceOrder" }
        val highUsageCat: Preference? = categories?.find { it.a == "HighUsage" }
        val programCat: Preference? = categories?.find { it.a == "ProgramAndRecommendations" }
        // A category counts as active when any entry of its `b` list has e or f equal to 2; a
        // missing category or list gives false. Entries (e=1, f=2) and (e=0, f=0) make it active
        // because of the first entry.
        val billingActive =
            billingCat?.b?.find { it.e == 2 || it.f == 2 } != null
        val outageActive =
            outageCat?.b?.find { it.e == 2 || it.f == 2 } != null
        val contactActive =
            contactCat?.b?.find { it.e == 2 || it.f == 2 } != null
        val orderActive =
            orderCat?.b?.find { it.e == 2 || it.f == 2 } != null
        val highUsageActive =
            highUsageCat?.b?.find { it.e == 2 || it.f == 2 } != null
        val programActive =
            programCat?.b?.find { it.e == 2 || it.f == 2 } != null
        // Sending is enabled but no category has an active channel left
        if (sendEnabled && !billingActive && !outageActive && !orderActive && !highUsageActive && !programActive && !contactActive) {
            // With preferenceSettings null, all six flags are false, so an enabled send reaches
            // this point. With no selected account, nothing is requested, and the user id is
            // passed through AppUtils.orEmpty.
            val account = AppContextHolder.getSelectedAccount()
            if (account != null) {
                notificationViewModel.disableEntityNotifications(
                    account.serviceAccountNumber,
                    AppUtils.orEmpty(SessionManager.getLoginData()?.userId),
                )
            }
        }
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when onAttach registers
     * it.
     */
    private val eventListener3: ScreenEventHandler =
        ScreenEventHandler(this, 5)

    /**
     * Builds the toolbar from the NOTIFICATION_PREFF label and resets its text size; the shown
     * path always returns a config.
     */
    override fun getBottomSheetConfig(): ToolbarConfig? {
        val config: ToolbarConfig =
            createToolbarDialog(ContactInfo.getLabel("NOTIFICATION_PREFF"))
        ToolbarConfig.resetTextSize(config)
        return config
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding with the view hierarchy while the fragment itself may live on.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        // Uses the same key and listener as the registration in onAttach.
        EventBus.unregister(15, eventListener3)
    }

    /**
     * Binds the views by hand. Each required id is looked up in order, and missingId tracks the
     * lookup in progress so that the exception names the first view that was not found.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val inflate = inflater.inflate(
            R.layout.fragment_notifications,
            container,
            false,
        )
        // If btnNotificationSetting is found but rvPreferenceDetailsView is not, missingId holds
        // rvPreferenceDetailsView when the throw runs.
        var missingId = R.id.btnNotificationSetting
        val preference = inflate.findViewById<LinearLayout>(R.id.btnNotificationSetting)
        if (preference != null) {
            missingId = R.id.rvPreferenceDetailsView
            val recyclerView =
                inflate.findViewById<RecyclerView?>(R.id.rvPreferenceDetailsView)
            if (recyclerView != null) {
                missingId = R.id.txtPreferenceTotal
                val textView = inflate.findViewById<SCMTextView?>(R.id.txtPreferenceTotal)
                if (textView != null) {
                    // The root of the layout must be a CoordinatorLayout, because the cast throws
                    // for any other type.
                    val binding = PreferenceListBinding(
                        inflate as CoordinatorLayout,
                        preference,
                        recyclerView,
                        textView,
                    )
                    this.binding = binding
                    return inflate
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + inflate.resources.getResourceName(missingId),
        )
    }

    /**
     * Logs the navigation with a session id, then asks AuditLogger to fetch the Common and
     * Account/NotificationPreferences modules, passing saveNotificationPreferences as the
     * callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        val moduleConfig: List<Pair<ChannelType, ChannelRole>> = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.Account, ChannelRole.NotificationPreferences),
        )
        // generateSessionId is also called again as the trackEvent argument; only that second
        // result is passed on.
        SessionManager.generateSessionId()
        trackEvent(
            "Account",
            "Notification Preferences",
            "",
            "Navigating to notification preferences",
            SessionManager.generateSessionId(),
            1,
        )
        AuditLogger.fetchModules(
            getMainViewModel(),
            moduleConfig,
        ) { saveNotificationPreferences() }
    }

    companion object {
        /**
         * Static entry point that opens the detail screen for category s with the given channel
         * list, reading state from the fragment o.
         */
        @JvmStatic
        fun openUsageDetails(
            o: NotificationPreferencesFragment2,
            s: String,
            list: ArrayList<NotificationChannelType>,
        ) {
            o.pendingAction = ""
            val bundle: Bundle
            if (s == "HighUsage") {
                // HighUsage needs at least one channel; with none chosen, a toast is shown and no
                // screen opens.
                if (!o.hasUsageSelected()) {
                    o.showToast(
                        o.formatResourceStrings(
                            R.string.min_one_select, R.string.max_three_selected,
                        ),
                    )
                    return
                }
                // Codes are added in the order email 1, IVR 3, text 2, so email plus text gives
                // [1, 2] and IVR plus text gives [3, 2].
                val list1 = ArrayList<Int>()
                if (o.emailSelected) {
                    list1.add(1)
                }
                if (o.ivrSelected) {
                    list1.add(3)
                }
                if (o.textSelected) {
                    list1.add(2)
                }
                bundle = CompatHelper.buildPreferenceBundle(
                    s, o.preferenceSettings,
                    o.usageCount, list1, list,
                )
            } else {
                // Other categories pass no usage count and no code list, only the channels.
                bundle = CompatHelper.buildPreferenceBundle(
                    s, o.preferenceSettings,
                    channel = list,
                )
            }
            // If no fragmentCommListener is set, the bundle is built but nothing opens.
            val listener = o.fragmentCommListener
            listener?.openScreen(bundle, "PREF_DETAIL")
        }
    }
}
