/*
 * Adapts one object to many callback interfaces: most methods cast the mutable target to the type
 * they need and delegate to it, so a method called on an instance built for another use fails at
 * the cast. The constructors choose the target from the kind code: the app's manifest meta-data
 * Bundle, a new holder, limiter or buffer, or a copy of a profile map. The Firebase Sessions
 * getters read optional settings from that Bundle and return null when a key is absent. Breadcrumb
 * logging turns an analytics event into JSON through buildEventJson and queues it on the
 * Crashlytics worker. bindResults and createAdapter branch on kind to set up one of several
 * screens or loaders.
 */
package app.dispatch3

import accountselector.SingleTextFieldDialogFragment
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import com.bumptech.glide.load.data.DataFetcher
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.attachment.ui.ProfileDispatcher
import app.payment.model.PaperlessOption
import app.binding.CustomTabsResult
import app.binding.PagerAccessibility
import app.callback2.Callback2
import app.callbacks.Listener2
import app.callback3.ClickListener
import app.crash.BreadcrumbSource
import app.crash.LogTask
import app.common.FormResultListener
import app.dimens.Dimensions
import app.dispatch.Dispatchable
import app.events.EventCallback
import contactus.FaqModulesFragment
import adapter.delegates.FieldChooserCallbacks
import app.model3.DynamicFormData
import app.history.HistoryType
import app.json.JsonWritable
import app.keys.ItemKey
import app.base.ClickHandler
import app.lists.ListDispatch
import app.loader.DataLoader
import app.loader.DefaultLoader
import app.loader.LoaderFactory
import app.loader.LoaderHolder
import app.loader.LoaderRequest
import app.loader.LoaderWrapper
import app.loader.NameEditHolder
import app.loader.RateLimiter
import app.maps.MapDelegate
import app.mapstate.MapState
import app.menu.ItemEvent
import app.navigation.ErrorCallback
import app.account4.AccountFragment
import app.notifications.NotificationPreferencesFragment2
import app.observers.ListenerSet
import app.views.ViewFinder
import app.account.password.DashboardFragment
import app.account.password.FragmentClickListener
import app.profile.ProfileAction
import app.results.ResultHandler
import app.sheets.SuccessFragment2
import app.ui.decor.GridSpacingDecoration
import app.util.AppContextHolder
import app.util.AppUtils
import app.util.SessionManager
import app.visibility.VisibilityListener
import app.webkit.BoundaryProxy
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Collections
import java.util.HashMap
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.json.JSONException
import org.json.JSONObject
import ui.decoration.SpacingItemDecoration
import ui.decoration.ThemedDividerDecoration

/**
 * Callback object shared by several screens and libraries. [kind] selects the
 * behaviour where a method differs per use, and [target] holds the object it works on.
 */
class DispatchAdapter(
    var target: Any?,
    val kind: Int
) : VenmoConfig,
    FieldChooserCallbacks,
    FormResultListener,
    ClickListener,
    NameEditHolder,
    LoaderFactory,
    MapDelegate,
    HistoryType,
    JsonWritable,
    ListenerSet,
    EventCallback,
    ResultHandler,
    ErrorCallback,
    Dispatchable,
    Listener2,
    Callback2 {

    /**
     * Kind 5 wraps the context in a CustomTabsResult; any other kind uses the application's
     * manifest meta-data, falling back to Bundle.EMPTY when there is none, so the Bundle getters
     * below never see a null Bundle.
     */
    constructor(context: Context, kind: Int) : this(contextTarget(context, kind), kind)

    /**
     * The target comes from initialTarget. Kind 23 starts with no target, so it must be assigned
     * through the var before any method casts it.
     */
    constructor(kind: Int) : this(initialTarget(kind), kind)

    /**
     * The profile's map is copied into a new HashMap and wrapped read-only, so later changes to
     * the profile's own map do not show here. The cast throws if profile.target is not a HashMap.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(profile: ProfileDispatcher) : this(
        Collections.unmodifiableMap(
            HashMap(profile.target as HashMap<Any?, Any?>)
        ),
        22
    )

    /**
     * The view is hidden only while it is attached to a parent, but the listener is told 0 in
     * every case, even when nothing was hidden.
     */
    fun hideView(view: View) {
        if (view.parent != null) view.visibility = View.GONE
        (target as VisibilityListener).onVisibilityChanged(0)
    }

    /**
     * Returning null rather than 0.0 lets the caller tell an unset manifest value apart from a
     * configured rate of zero.
     */
    override fun getSessionsSamplingRate(): Double? {
        val bundle = target as Bundle
        return if (bundle.containsKey("firebase_sessions_sampling_rate")) {
            bundle.getDouble("firebase_sessions_sampling_rate")
        } else {
            null
        }
    }

    override fun getStatics(): StaticsBoundaryInterface {
        val target = target as WebViewProviderFactoryBoundaryInterface
        // The provider's statics object is wrapped by BoundaryProxy.createProxy together with the
        // interface class, and the result is cast to that interface.
        return BoundaryProxy.createProxy(StaticsBoundaryInterface::class.java, target.statics)
            as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        val target = target as WebViewProviderFactoryBoundaryInterface
        return BoundaryProxy.createProxy(WebkitToCompatConverterBoundaryInterface::class.java, target.webkitToCompatConverter)
            as WebkitToCompatConverterBoundaryInterface
    }

    override fun recordBreadcrumb(bundle: Bundle, name: String) {
        // Until setEventReceiver supplies a receiver, target is null and events are dropped
        // silently.
        val manager = target as BreadcrumbSource? ?: return
        try {
            // For a bundle holding value=5 and the name "purchase", the message is $A$: followed
            // by {"name":"purchase","parameters":{"value":5}}.
            val message = "\$A\$:" + buildEventJson(bundle, name)
            val crashlytics = manager.reporter
            // Stored with the breadcrumb as milliseconds since the reporter's startTime, not as
            // wall-clock time.
            val elapsed = System.currentTimeMillis() - crashlytics.startTime
            val controller = crashlytics.controller
            // The write is handed to the controller's worker as a LogTask instead of being done on
            // the caller's thread.
            controller.worker.submit(LogTask(controller, elapsed, message))
        } catch (e: JSONException) {
            // A JSONException from buildEventJson drops this breadcrumb with a warning and is not
            // passed on to the caller.
            Log.w(
                "FirebaseCrashlytics",
                "Unable to serialize Firebase Analytics event to breadcrumb.",
                null
            )
        }
    }

    override fun setEventReceiver(receiver: BreadcrumbSource) {
        // Replacing target is what lets recordBreadcrumb find the reporter; any earlier target is
        // discarded.
        target = receiver
        // Level 3 is Log.DEBUG, so the registration line appears only when debug logging is
        // enabled for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d(
                "FirebaseCrashlytics",
                "Registered Firebase Analytics event receiver for breadcrumbs",
                null
            )
        }
    }

    override fun getSupportedFeatures2(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * Mixes the raw bytes and then the eight bytes of value into the digest. The target is the
     * 8-byte buffer made for kind 16.
     */
    override fun updateDigest(bytes: ByteArray, value: Long, messageDigest: MessageDigest) {
        messageDigest.update(bytes)
        val result = target as ByteBuffer
        // The lock guards the one buffer that concurrent callers share. Resetting position to 0
        // makes putLong fill bytes 0 to 7 again; without it, a second call would overflow the full
        // buffer.
        synchronized(result) {
            (target as ByteBuffer).position(0)
            // array() returns the whole backing array in the buffer's default big-endian order, so
            // value 1 adds seven zero bytes followed by 01.
            messageDigest.update((target as ByteBuffer).putLong(value).array())
        }
    }

    override fun isSessionsEnabled(): Boolean? {
        val bundle = target as Bundle
        return if (bundle.containsKey("firebase_sessions_enabled")) {
            bundle.getBoolean("firebase_sessions_enabled")
        } else {
            null
        }
    }

    override fun writeJson() {
        (target as ListDispatch).refresh()
    }

    override fun bindResults(result: List<*>) {
        // Kind 3 refreshes the account list, kind 6 builds the profile dashboard, and every other
        // kind is treated as the FAQ module screen.
        when (kind) {
            3 -> {
                // The account list's modules are loaded: its progress closes, the list is drawn
                // from the stored accounts and the linked accounts are fetched again.
                val fragment = target as AccountFragment
                fragment.dismissDialog()
                fragment.refreshAccountList()
                fragment.fetchAccountAddresses()
            }
            6 -> {
                val fragment = target as DashboardFragment
                fragment.setupViews()
                fragment.setupListeners()
                // Each binding!! throws if the fragment's view binding has been cleared, so this
                // branch must run while the view exists.
                val binding = fragment.binding!!
                AppUtils.show(binding.container)
                val recycler = fragment.binding!!.settingsList
                recycler.setHasFixedSize(false)
                recycler.layoutManager = LinearLayoutManager(recycler.context)
                recycler.itemAnimator = DefaultItemAnimator()
                recycler.addItemDecoration(ThemedDividerDecoration(recycler.context))
                val adapterRecycler = fragment.binding!!.optionsList
                adapterRecycler.setHasFixedSize(false)
                adapterRecycler.itemAnimator = DefaultItemAnimator()
                fragment.setEditMode(false)
                fragment.setupTwoFactor()
                // The marketing card is shown and its preferences loaded only when that module is
                // enabled; otherwise it is hidden and nothing is loaded.
                if (AppContextHolder.isModuleEnabled("MyAccount.MarketingPreference")) {
                    fragment.loadMarketingPreferences()
                    AppUtils.show(fragment.binding!!.cardMarketingPref)
                } else {
                    AppUtils.hide(fragment.binding!!.cardMarketingPref)
                }
                val itemBinder = fragment.binding!!
                itemBinder.profileTitle.setText(fragment.getLabel(2131951768, 2131951769))
                itemBinder.contactTitle.setText(fragment.getLabel(2131951703, 2131951706))
                itemBinder.emailTitle.setText(fragment.getLabel(2131951704, 2131951705))
                itemBinder.phoneTitle.setText(fragment.getLabel(2131951699, 2131951700))
                itemBinder.editProfileTitle.setText(fragment.getLabel(2131951701, 2131951702))
                itemBinder.securityTitle.setText(fragment.getLabel(2131952262, 2131952263))
                itemBinder.twoFactorTitle.setText(fragment.getLabel(2131951752, 2131951753))
                itemBinder.tfaAuthenticationSetUp.setText(fragment.getLabel(2131951750, 2131951751))
                itemBinder.tfaSwitch.setText(fragment.getLabel(2131952258, 2131952259))
                itemBinder.preferencesTitle.setText(fragment.getLabel(2131951697, 2131951698))
                val touEligible = fragment.getLabel(2131952255, 2131952256)
                val repOnly = fragment.getLabel(2131952266, 2131952267)
                val separator = "\n \u2022 "
                // The two labels are joined as a bullet list, so labels A and B display as A, then
                // a new line with a bullet and B.
                itemBinder.marketingInfo.setText(touEligible + separator + repOnly)
                // Every FragmentClickListener gets its own index, 0 to 7, and each index selects a
                // different action inside the fragment.
                itemBinder.editProfileTitle.setOnClickListener(FragmentClickListener(fragment, 0))
                itemBinder.profileTitle.setOnClickListener(FragmentClickListener(fragment, 1))
                itemBinder.changePasswordButton.setOnClickListener(FragmentClickListener(fragment, 2))
                itemBinder.changeEmailButton.setOnClickListener(FragmentClickListener(fragment, 3))
                itemBinder.changePhoneButton.setOnClickListener(FragmentClickListener(fragment, 4))
                itemBinder.deleteAccountButton.setOnClickListener(FragmentClickListener(fragment, 5))
                val session = SessionManager.getUser()
                val switchTfa = itemBinder.tfaSwitch
                // The switch is checked only when a user session exists and that user has
                // two-factor enabled; with no session it stays off.
                switchTfa.isChecked = session != null && session.tfaEnabled
                switchTfa.setOnClickListener(FragmentClickListener(fragment, 6))
                // Without the Account.Profile.Edit permission the switch is shown but cannot be
                // toggled.
                switchTfa.isEnabled = AppContextHolder.hasPermission("Account.Profile.Edit")
                itemBinder.notificationSwitch.setOnCheckedChangeListener(fragment.checkedChangeListener)
                AppContextHolder.setLinkText(
                    itemBinder.tfaAuthenticationSetUp,
                    fragment.getLabel(2131951750, 2131951751),
                    fragment.getLabel(2131951748, 2131951749),
                    ProfileAction(fragment, 0)
                )
                itemBinder.logoutButton.setOnClickListener(FragmentClickListener(fragment, 7))
                DashboardFragment.trackNavigation(fragment, "Navigating to my profile", "", 1, 8)
            }
            else -> {
                val fragment = target as FaqModulesFragment
                fragment.setupViews()
                fragment.arguments?.getString("MODULE_ID")
                fragment.arguments?.getString("SUBMODULE_ID")
                val activity = fragment.activity
                // The search field and clear button belong to the activity rather than the
                // fragment's layout. When the fragment is detached both become null and the safe
                // calls below skip their listeners.
                fragment.searchView = if (activity != null) {
                    activity.findViewById<View>(2131364014) as AutoCompleteTextView
                } else {
                    null
                }
                val activity1 = fragment.activity
                val clearButton = if (activity1 != null) {
                    activity1.findViewById<View>(2131363907) as IconTextView
                } else {
                    null
                }
                clearButton?.setOnClickListener(ClickHandler(fragment, 23))
                fragment.searchView?.setOnEditorActionListener(fragment.editorActionListener)
                fragment.searchView?.addTextChangedListener(fragment.textWatcher.value)
                val recycler = fragment.binding!!.recyclerView
                recycler.setHasFixedSize(true)
                val spanCount = fragment.spanCount
                // The grid has spanCount columns, and the same count is given to the spacing
                // decoration so the gaps line up with the columns.
                recycler.layoutManager = GridLayoutManager(recycler.context, spanCount)
                recycler.itemAnimator = DefaultItemAnimator()
                // The dimensions are converted to whole pixels with toInt, which drops the
                // fraction, so 12.7 becomes 12.
                val horizontalSpacing = Dimensions.getDimension(2131165802).toInt()
                val verticalSpacing = Dimensions.getDimension(2131165794).toInt()
                recycler.i(GridSpacingDecoration(spanCount, horizontalSpacing, verticalSpacing))
                // Modules are loaded only after the recycler has its layout manager and
                // decoration.
                fragment.loadModules()
            }
        }
    }

    override fun onListReceived(list: ArrayList<*>) {}

    override fun buildFetcher(uri: Uri): DataFetcher<*> {
        // The Glide fetcher reads the uri through the ContentResolver held as target.
        return com.bumptech.glide.load.data.m_2(1, uri, target as ContentResolver)
    }

    override fun getSessionRestartTimeout(): Duration? {
        val bundle = target as Bundle
        return if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // The manifest stores whole seconds, so 1800 becomes a Duration of 30 minutes; an
            // absent key gives null.
            bundle.getInt("firebase_sessions_sessions_restart_timeout").toDuration(DurationUnit.SECONDS)
        } else {
            null
        }
    }

    override fun onItemClick(event: ItemEvent) {
        (target as DashboardActivity).reloadDashboard()
    }

    // Moves the pager one page forward when user input is allowed.
    override fun perform(view: View): Boolean {
        // The next index is taken from the view passed in, not from the target's pager, so a view
        // showing item 2 asks for item 3.
        val nextItem = (view as ViewPager2).currentItem + 1
        val pager = (target as PagerAccessibility).viewPager
        if (pager.I) {
            pager.b(nextItem)
        }
        // The action reports success even when the pager does not move.
        return true
    }

    override suspend fun awaitResult(): Unit {
        // The result is ready at once; the call never suspends.
        return Unit
    }

    override fun collapseSheet() {
        (target as SuccessFragment2).bottomSheetBehavior
            ?.J(4)
    }

    override fun enableTouch() {
        // enableTouch and disableTouch write the same key, so the most recent call wins.
        ViewFinder.save(true, "TOUCHENABBLED")
    }

    override fun disableTouch() {
        ViewFinder.save(false, "TOUCHENABBLED")
    }

    override fun createAdapter(loader: LoaderRequest): DataLoader {
        // Kind 8 wraps its LoaderHolder target; every other kind gets a DefaultLoader built around
        // this adapter.
        return when (kind) {
            8 -> LoaderWrapper(target as LoaderHolder, 1)
            else -> DefaultLoader(this)
        }
    }

    override fun onStateChanged(state: ItemKey) {
        target as MapState
    }

    override fun onFieldFocused(data: DynamicFormData) {
        val isBillOption = data.fieldName == "BillTypes"
        val preferencesFragment = target as NotificationPreferencesFragment2
        // The paperless state changes only for these four field names; any other field skips
        // straight to clearing the selections.
        if (isBillOption || data.fieldName == "paperlessBill" || data.fieldName == "PaperBill" || data.fieldName == "Both") {
            // Option ids are compared ignoring case, and any id other than the two listed gives
            // PaperlessOption.BOTH.
            preferencesFragment.paperlessState = when {
                data.getSelectedOption().id.equals("idPaperlessBill", ignoreCase = true) -> PaperlessOption.UN_ENROLLED
                data.getSelectedOption().id.equals("idPaperBill", ignoreCase = true) -> PaperlessOption.ENROLLED
                else -> PaperlessOption.BOTH
            }
        }
        // Every field's option is deselected whichever field was focused, and fields with no
        // option are skipped, so refreshFields redraws a list with nothing selected.
        for (notificationItem in preferencesFragment.fields) {
            val descriptor = notificationItem.option
            if (descriptor != null) {
                descriptor.isSelected = false
            }
        }
        preferencesFragment.refreshFields()
    }

    override fun refreshList(list: ArrayList<*>) {
        val dialog = target as SingleTextFieldDialogFragment
        // The dialog reloads its own data; the list passed in is not read.
        dialog.reload()
    }

    companion object {
        private fun contextTarget(context: Context, kind: Int): Any {
            return when (kind) {
                // The second argument to CustomTabsResult is passed unchanged to it.
                5 -> CustomTabsResult(context, 9)
                else -> {
                    val packageManager = context.packageManager
                    val meta = packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    ).metaData
                    meta ?: Bundle.EMPTY
                }
            }
        }

        private fun initialTarget(kind: Int): Any? {
            return when (kind) {
                // Kind 9 starts with a RateLimiter given 500L, and kind 16 gets an 8-byte buffer,
                // the size of one Long, for updateDigest.
                9 -> RateLimiter(500L)
                16 -> ByteBuffer.allocate(8)
                23 -> null
                else -> LoaderHolder(7)
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun buildEventJson(bundle: Bundle, name: String): String {
            val json = JSONObject()
            val parameters = JSONObject()
            // Each bundle value is copied under its own key; with org.json, putting a null value
            // leaves that key out of the output.
            for (key in bundle.keySet()) {
                // A non-finite double such as NaN makes put throw JSONException, which
                // recordBreadcrumb catches.
                parameters.put(key, bundle.get(key))
            }
            json.put("name", name)
            json.put("parameters", parameters)
            // The top-level object holds only the name and the parameters object, so every bundle
            // entry is nested under parameters.
            return json.toString()
        }
    }
}
