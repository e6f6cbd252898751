package app.dispatch

import activitylog.ActivityLogCallback
import adapter.DelegateAdapter
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.BadParcelableException
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import autopay.AutoPayClickListener
import app.account.AutoPayFragment
import callback.ResultCallback
import card.CardRequest
import cards.AutoPayCardBinding
import click.ClickListener
import com.google.android.gms.internal.measurement.f0_2
import com.google.android.gms.internal.measurement.h0_2
import com.google.android.gms.internal.measurement.i0_2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.registration.view.LegacyUserRegistrationActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import compat.ContextDirs
import core.ActionLogger
import core.NetworkCacheProvider
import decoration.SpacingDecoration
import app.delegate.TaggedDelegate
import delegates.FooterDelegate
import dialogs.ConfirmationFragment
import dialogs.VerificationFragment
import enrollment.EnrollAutoPayFragment
import enrollment.EnrollAutoPayStepOneFragment
import events.ScreenEvents
import input.InputFieldHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLSocket
import listutils.ListUtils
import logging.SdkLogger
import login.PasswordBottomSheet
import measurement.AccessControl
import measurement.InitState
import measurement.InitStates
import measurement.MeasurementRuntime
import measurement.MeasurementService
import measurementapi.MeasurementEventListener
import network.ApiClient
import app.attachment.ui.MessageActionClickListener
import app.attachment.ui.NotificationInboxFragment
import com.pelnelio.scm.application.chooser.OptionItem
import orders.OrderFragment
import org.json.JSONObject
import billing.extension.RequestPaymentExtensionFragment
import payments.AuthorizationException
import payments.HttpResponseException
import payments.PaymentHttpClient
import payments.PaymentsApiClient
import payments.PostRequestTask
import payments.ResponseParser
import payments.ResultListener
import payments.TokenizeListener
import payments.TokenizeResult
import payments.ValidationException
import platform.PlatformProvider
import prefs.PreferenceStore
import progress.ProgressDialogs
import refresh.RefreshHandler
import registration.RegistrationEndpoints
import registration.RegistrationRepository
import registry.DelegateRegistry
import app.common.ErrorListener
import scroll.ListScrollListener
import services.ServicesBottomSheetFragment
import app.settings.ui.SettingsFragment
import app.binding.AddressDaoHolder
import shared.TokenizeCallback
import socket.AccountInfo
import socket.ClassSocketAdapter
import socket.ManageLoginDevicesDialogFragment
import support.SupportUtils
import tabs.TabItem
import text.StringUtils
import app.stopservice.ClickDispatcher
import app.stopservice.ServicesOverviewFragment
import tickets.TicketDetailsFragment
import app.stopservice.TicketListFragment
import tickets.TicketSearchFragment
import trackrequest.TrackRequestEndpoints
import app.util.AppUtils
import utils.ListCallback
import app.util.SessionManager
import utils.UiUtils
import utils.ViewExtensions
import validation.ValidationRule
import viewbinding.GenericBinding
import viewmodel.RequestViewModel
import app.registration.RegistrationViewModel
import views.HeaderCardBinding
import app.util4.StringResolver

class TaskDispatcher : ClickListener, ManageLoginDevicesDialogFragment, ErrorListener,
    AccessControl, ActivityLogCallback, ListCallback, ResultCallback, ResponseParser, ResultListener {

    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(service: MeasurementService, name: String) {
        this.kind = 11
        this.target = service
    }

    // Clears the stored state when the app data was restored from a backup.
    constructor(context: Context) {
        this.kind = 15
        // Mode 0 is MODE_PRIVATE.
        this.target = context.getSharedPreferences("com.google.android.gms.appid", 0)
        val noBackupDir = ContextDirs.noBackupDir(context)
        val marker = File(noBackupDir, "com.google.android.gms.appid-no-backup")
        if (!marker.exists()) {
            try {
                // createNewFile returns false if another caller created the marker first; only the
                // creator checks and clears.
                if (marker.createNewFile()) {
                    val empty = synchronized(this) {
                        (target as SharedPreferences).all.isEmpty()
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        synchronized(this) {
                            (target as SharedPreferences).edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    // Picks the default target for the given kind.
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            25 -> this.target = PaymentHttpClient()
            26 -> this.target = PlatformProvider.get()
            27 -> this.target = PaymentHttpClient()
            else -> this.target = "com.google.android.gms.org.conscrypt"
        }
    }

    private fun ignoreAddedItems(list: ArrayList<*>) {}

    private fun ignoreRemovedItems(list: ArrayList<*>) {}

    private fun ignoreUpdatedItems(list: ArrayList<*>) {}

    private fun ignoreSelectedItems(list: ArrayList<*>) {}

    private fun ignoreFilteredItems(list: ArrayList<*>) {}

    private fun ignoreSortedItems(list: ArrayList<*>) {}

    /**
     * Looks in the fixed order JSON, ZIP, GZIP and returns the first file that exists, or null.
     * Only final (non-temp) names are checked, so a file still being written under its temp name
     * is never returned.
     */
    fun findCachedFile(str: String): File? {
        val file = File(this.getCacheDirectory(), cacheFileName(str, FileExtension.JSON, false))
        if (file.exists()) {
            return file
        }
        val file2 = File(this.getCacheDirectory(), cacheFileName(str, FileExtension.ZIP, false))
        if (file2.exists()) {
            return file2
        }
        val file3 = File(this.getCacheDirectory(), cacheFileName(str, FileExtension.GZIP, false))
        if (file3.exists()) {
            return file3
        }
        return null
    }

    /**
     * The directory is created on every call. A regular file at this path is deleted first,
     * because mkdirs cannot create a directory over an existing file.
     */
    fun getCacheDirectory(): File {
        // The target must be a NetworkCacheProvider whose context is a Context; any other kind
        // fails with ClassCastException.
        val provider = this.target as NetworkCacheProvider
        val file = File((provider.context as Context).cacheDir, "lottie_network_cache")
        if (file.isFile()) {
            file.delete()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * Writes the stream to the temp name for this key and returns that file; it does not rename it
     * to the final name. Both the input and output streams are closed when this returns or throws.
     * A partly written file is left behind on IOException.
     */
    @Throws(IOException::class)
    fun writeTempCacheFile(str: String, inputStream: InputStream, fileExtension: FileExtension): File {
        val file = File(this.getCacheDirectory(), cacheFileName(str, fileExtension, true))
        inputStream.use { inputStream -> FileOutputStream(file).use { fileOutputStream ->
                val bArr = ByteArray(1024)
                while (true) {
                    // read returns -1 only at end of stream. A short read writes just the bytes
                    // read, so the output matches the input exactly.
                    val read = inputStream.read(bArr)
                    if (read == -1) {
                        break
                    }
                    fileOutputStream.write(bArr, 0, read)
                }
                fileOutputStream.flush()
                Unit
            }
        }
        return file
    }

    fun needsDebugLogging(): Boolean {
        val runtime = this.target as MeasurementRuntime
        if (TextUtils.isEmpty(runtime.identifier)) {
            val logger = runtime.logger
            MeasurementRuntime.ensureInitialized(logger)
            if (logger.isLoggable(3)) {
                return true
            }
        }
        return false
    }

    /**
     * The "." is appended so only classes inside that package match, not a sibling package whose
     * name merely starts with the same text.
     */
    override fun matchesSocketPackage(sSLSocket: SSLSocket): Boolean {
        return StringUtils.startsWith(sSLSocket.javaClass.getName(), (this.target as String) + ".")
    }

    override fun showErrorDialog(delegate: TaggedDelegate) {
        val settingsFragment = this.target as SettingsFragment
        val activity = settingsFragment.activity
        if (activity != null) {
            UiUtils.showAlert(settingsFragment.getLabel(2131953206, 2131953207), activity, null, false, 0, null,
                ClickDispatcher(10, delegate, settingsFragment), null, null, false, 0, null, null, 131004)
        }
    }

    /**
     * Delegates to the wrapped parser and remaps its failures. An AuthorizationException is
     * rethrown with the message a 403 HttpResponseException gives. A ValidationException becomes
     * an HttpResponseException with status 422. Other exceptions pass through unchanged.
     */
    override fun parseResponse(i: Int, httpURLConnection: HttpURLConnection?): String {
        try {
            return (this.target as ResponseParser).parseResponse(i, httpURLConnection)
        } catch (e: AuthorizationException) {
            throw AuthorizationException(HttpResponseException(403, e.message).errorMessage)
        } catch (e2: ValidationException) {
            throw HttpResponseException(422, e2.message)
        }
    }

    /**
     * Walks up from the socket's own class until a class with the simple name OpenSSLSocketImpl is
     * found. Reaching the top of the hierarchy without one throws AssertionError naming the
     * original socket type.
     */
    override fun findOpenSslSocket(sSLSocket: SSLSocket): AccountInfo {
        val socketClass: Class<*> = sSLSocket.javaClass
        var cls: Class<*> = socketClass
        while (cls.getSimpleName() != "OpenSSLSocketImpl") {
            cls = cls.getSuperclass()
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socketClass)
        }
        return ClassSocketAdapter(cls)
    }

    override fun onResponse(
        s: String?,
        str2: String?,
        str3: String?,
        actionNotes: String,
        i: Int,
        customAttributes: HashMap<String, Any>
    ) {
        val accountId = SessionManager.currentAccountId()
        ActionLogger.logAction(this.target as ServicesOverviewFragment, s, str2, str3, actionNotes, accountId, i,
            customAttributes, 384)
    }

    override fun onListUpdated(list: ArrayList<Any?>) {
    }

    override fun reportFailure(str: String?, i: Int, th: Throwable?, list: ByteArray?, list2: Map<String, String>?) {
        (this.target as MeasurementService).onNetworkResponse(true, i, th, list)
    }

    /**
     * "SERVICES_OPTION" opens the services screen. Any other id is passed to the navigator as a
     * module name. Nothing happens if no navigator is available.
     */
    override fun handleOption(option: OptionItem) {
        val string = option.id
        val z = string == "SERVICES_OPTION"
        val servicesBottomSheetFragment = this.target as ServicesBottomSheetFragment
        if (z) {
            AppUtils.openServices(servicesBottomSheetFragment.requireContext())
        } else {
            val navigator = servicesBottomSheetFragment.navigator()
            if (navigator != null) {
                navigator.openModule(null, string)
            }
        }
    }

    /**
     * Results are only logged here and never delivered. A result is logged even when an exception
     * is also present.
     */
    override fun onResult(result: TokenizeResult?, exc: Exception?) {
        if (result != null) {
            Log.w("Braintree SDK", "Unable to deliver result to null listener")
        } else if (exc != null) {
            SdkLogger.reportMissingListener()
        }
    }

    /**
     * Sets up the screen for the target chosen by kind: 1, 12, 21, 23 and 20 have their own
     * branches, and every other kind treats the target as a NotificationInboxFragment. The
     * target's type must match the kind, or the cast fails.
     */
    override fun populateView(result: List<Any?>) {
        when (this.kind) {
            1 -> {
                val autoPayFragment = target as AutoPayFragment
                autoPayFragment.hideLoader()
                val binding = autoPayFragment.binding!!
                val constraintLayout = binding.containerView as ConstraintLayout
                ViewExtensions.show(constraintLayout)
                val h0 = autoPayFragment.getLabel(2131952399, 2131952404)
                (binding.titleView as SCMTextView).text = h0
                val h02 = autoPayFragment.getLabel(2131952416, 2131952417)
                (binding.descriptionView as SCMTextView).text = h02
                val h03 = autoPayFragment.getLabel(2131952426, 2131952429)
                ((binding.secondaryView as HeaderCardBinding).titleText as SCMTextView).text = h03
                val cardBinding = binding.primaryView as AutoPayCardBinding
                val h04 = autoPayFragment.getLabel(2131952459, 2131952461)
                (cardBinding.titleText as SCMTextView).text = h04
                val h05 = autoPayFragment.getLabel(2131952430, 2131952432)
                (cardBinding.actionButton as SCMButton).text = h05
                val h06 = autoPayFragment.getLabel(2131952509, 2131952510)
                (cardBinding.messageText as SCMTextView).text = h06
                val h07 = autoPayFragment.getLabel(2131952381, 2131952382)
                (cardBinding.noteText as SCMTextView).text = h07
                val binding1 = autoPayFragment.binding!!
                val binding3 = autoPayFragment.binding!!
                val description = binding3.descriptionView as SCMTextView
                val binding4 = autoPayFragment.binding!!
                val text: String = (binding4.descriptionView as SCMTextView).toString()
                // The description text is read back and handed on with its label after the label
                // has been set above.
                val h08 = autoPayFragment.getLabel(2131952416, 2131952417)
                com.bumptech.glide.d_2.m(description, text, h08)
                val materialCardView = (binding1.secondaryView as HeaderCardBinding).root as MaterialCardView
                ViewExtensions.hide(materialCardView)
                val materialCardView2 = (binding1.primaryView as AutoPayCardBinding).root as MaterialCardView
                ViewExtensions.hide(materialCardView2)
                autoPayFragment.initViews()
                val binding5 = autoPayFragment.binding!!
                val sCMButton = (binding5.primaryView as AutoPayCardBinding).actionButton as SCMButton
                sCMButton.setOnClickListener(AutoPayClickListener(autoPayFragment, 0))
                val iconTextView2 = (binding5.secondaryView as HeaderCardBinding).actionIcon as IconTextView
                iconTextView2.setOnClickListener(AutoPayClickListener(autoPayFragment, 1))
                // Click listeners are attached before loadData, so the buttons work as soon as
                // data arrives.
                autoPayFragment.loadData()
            }
            12 -> {
                val orderFragment = target as OrderFragment
                orderFragment.hideLoader()
                orderFragment.showOrders()
            }
            21 -> {
                val enrollFragment = target as EnrollAutoPayFragment
                enrollFragment.hideLoader()
                enrollFragment.hideError()
                val binding = enrollFragment.binding!!
                val lLayout = (binding.content as AddressDaoHolder).root as ConstraintLayout
                ViewExtensions.show(lLayout)
                val arguments = enrollFragment.arguments
                val stepOneFragment = EnrollAutoPayStepOneFragment()
                val bundle = Bundle()
                // The step-one fragment gets a copy of the parent's arguments; null parent
                // arguments give it an empty bundle.
                if (arguments != null) {
                    bundle.putAll(arguments)
                }
                stepOneFragment.arguments = bundle
                val childFragmentManager = enrollFragment.childFragmentManager
                AppUtils.addFragment(childFragmentManager, stepOneFragment, "EnrollAutoPayStepOneFragment", false, false)
                enrollFragment.loadDetails()
            }
            23 -> {
                val splashActivity = target as SplashActivity
                // Each flag found true is written to the plain store as true and its secure entry
                // is set to null. A false flag is left as is. The API calls start only after both
                // flags are handled.
                val m = PreferenceStore.read(false, "TOUCHENABBLED") as Boolean
                if (m) {
                    PreferenceStore.write(true, "TOUCHENABBLED")
                    PreferenceStore.writeSecure(null, "TOUCHENABBLED")
                }
                val m2 = PreferenceStore.read(false, "isrememberme") as Boolean
                if (m2) {
                    PreferenceStore.write(true, "isrememberme")
                    PreferenceStore.writeSecure(null, "isrememberme")
                }
                splashActivity.callApi("GET_UTILITY_INFO")
                splashActivity.callApi("GET_METRIC_SYSTEM_SETTING")
                splashActivity.callApi("GET_CONFIG_GET_FEATURES")
            }
            20 -> {
                val ticketListFragment = target as TicketListFragment
                ticketListFragment.hideLoader()
                val context = ticketListFragment.requireContext()
                val binding = ticketListFragment.binding!!
                val searchField = binding.edtSearchNew as ExSCMEditText
                val searchInput = InputFieldHelper(context, searchField)
                searchInput.setHint(StringResolver.resolve(2131953939, 2131953941))
                searchInput.editText.setId(2131362632)
                searchInput.configure(12, 1)
                val h010 = StringResolver.resolve(2131953993, 2131953993)
                searchInput.addRule(ValidationRule(h010, true))
                ticketListFragment.searchInput = searchInput
                val binding1 = ticketListFragment.binding!!
                val h011 = ticketListFragment.getDescription(2131953942, 2131953943)
                ((binding1.searchBarBinding as GenericBinding).primaryView as IconTextView).contentDescription = h011
                val activity: Activity? = ticketListFragment.activity
                val searchView: AutoCompleteTextView?
                if (activity != null) {
                    val view1: View = activity.findViewById(2131364014)
                    searchView = view1 as AutoCompleteTextView
                } else {
                    searchView = null
                }
                ticketListFragment.searchView = searchView
                val binding3 = ticketListFragment.binding!!
                val h012 = StringResolver.resolve(2131953939, 2131953941)
                ((binding3.searchBarBinding as GenericBinding).secondaryView as SCMAutoCompleteTextView).hint = h012
                val binding4 = ticketListFragment.binding!!
                val hint2: TextView = (binding4.searchBarBinding as GenericBinding).secondaryView as SCMAutoCompleteTextView
                // 4097 is TYPE_CLASS_TEXT with TYPE_TEXT_FLAG_CAP_CHARACTERS. Together with the
                // AllCaps filter, the search text is upper-case even when pasted.
                hint2.inputType = 4097
                hint2.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
                val binding5 = ticketListFragment.binding!!
                val rVOrderList = binding5.rvRequests as RecyclerView
                rVOrderList.layoutManager = LinearLayoutManager(rVOrderList.context)
                rVOrderList.setHasFixedSize(true)
                val spacing = SupportUtils.dimension(2131165794).toInt()
                rVOrderList.i(SpacingDecoration(spacing, 1))
                val binding6 = ticketListFragment.binding!!
                val loggedIn = SessionManager.isLoggedIn()
                val exSCMEditText3 = binding6.edtSearchNew as ExSCMEditText
                val searchBarBinding = binding6.searchBarBinding as GenericBinding
                val sCMTextView = binding6.trackRequestHeading as SCMTextView
                val searchbar = binding6.searchbar as LinearLayout
                val lLayout2 = binding6.btnSearch as SCMButton
                // Logged-in users see the search bar only in screen modes 1 and 2, and their
                // request list is fetched right away by user id. An absent user sends an empty
                // uuid. Guests get the manual search field and button instead, and nothing is
                // fetched.
                if (loggedIn) {
                    ViewExtensions.hide(sCMTextView)
                    ViewExtensions.hide(lLayout2)
                    val t = ticketListFragment.screenMode
                    if (t != 1 && t != 2) {
                        ViewExtensions.hide(searchbar)
                    } else {
                        ViewExtensions.show(searchbar)
                        ViewExtensions.show(searchBarBinding.containerView as MaterialCardView)
                        ViewExtensions.hide(exSCMEditText3)
                    }
                    ticketListFragment.showLoader()
                    val repository = (ticketListFragment.viewModelDelegate.value as RequestViewModel).repository()
                    val hashMap = HashMap<String, Any?>()
                    val user = SessionManager.currentUser()
                    hashMap.put("uuid", ViewExtensions.orEmpty(if (user != null) user.userId else null))
                    ApiClient.getRequest(repository, TrackRequestEndpoints.trackRequestUrl, "TRACK_REQUEST_LIST", hashMap, null, 248)
                } else {
                    ViewExtensions.hide(sCMTextView)
                    ViewExtensions.show(lLayout2)
                    ViewExtensions.show(searchbar)
                    ViewExtensions.hide(searchBarBinding.containerView as MaterialCardView)
                    ViewExtensions.show(exSCMEditText3)
                }
                // The button listener is attached in both states, even though logged-in users have
                // the button hidden.
                lLayout2.setOnClickListener(ClickDispatcher(0, binding6, ticketListFragment))
                TicketListFragment.logEvent(ticketListFragment, "Track Request", "Retrieved request details successfully", 1)
            }
            else -> {
                val notificationInboxFragment = target as NotificationInboxFragment
                notificationInboxFragment.hideLoader()
                notificationInboxFragment.hideError()
                val binding = notificationInboxFragment.binding!!
                val recyclerView = binding.messageList as RecyclerView
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.setItemAnimator(DefaultItemAnimator())
                val spacing = SupportUtils.dimension(2131165386).toInt()
                recyclerView.i(SpacingDecoration(spacing, 1))
                val messages = notificationInboxFragment.messages
                val delegates = DelegateRegistry()
                delegates.register(1, notificationInboxFragment.createMessageDelegate())
                delegates.register(2, FooterDelegate(2))
                recyclerView.adapter = DelegateAdapter(messages, delegates)
                val binding1 = notificationInboxFragment.binding!!
                val scrollListener = ListScrollListener(notificationInboxFragment, 1)
                (binding1.messageList as RecyclerView).j(scrollListener)
                // The inbox tab is always added, so the list is never empty and the selected type
                // is never null after this block. The other tabs depend on feature flags.
                val arrayList = ArrayList<TabItem>()
                val h013 = StringResolver.resolve(2131954643, 2131954645)
                arrayList.add(TabItem("MESSAGE_INBOX", 0, 4, h013))
                if (AppUtils.isFeatureEnabled("Notification.Saved")) {
                    val h014 = StringResolver.resolve(2131954685, 2131954687)
                    arrayList.add(TabItem("MESSAGE_STARRED", 0, 4, h014))
                }
                if (AppUtils.isFeatureEnabled("Notification.Sent")) {
                    val h015 = StringResolver.resolve(2131954694, 2131954696)
                    arrayList.add(TabItem("MESSAGE_SENT", 0, 4, h015))
                }
                if (AppUtils.isFeatureEnabled("Notification.Trash")) {
                    val h016 = StringResolver.resolve(2131954704, 2131954706)
                    arrayList.add(TabItem("MESSAGE_TRASHED", 0, 4, h016))
                }
                if (arrayList.size > 0) {
                    // A saved selection is kept only when a tab with the same id still exists.
                    // Otherwise, for example when its feature was turned off, the first tab (the
                    // inbox) is selected.
                    if (notificationInboxFragment.selectedNotificationType != null) {
                        var match: TabItem? = null
                        for (tabItem in arrayList) {
                            if (tabItem.id == notificationInboxFragment.selectedNotificationType!!.id) {
                                match = tabItem
                                break
                            }
                        }
                        if (match == null) {
                            notificationInboxFragment.selectedNotificationType = ListUtils.firstItem(arrayList) as TabItem
                        }
                    } else {
                        notificationInboxFragment.selectedNotificationType = ListUtils.firstItem(arrayList) as TabItem
                    }
                }
                val binding3 = notificationInboxFragment.binding!!
                val tabLayout = binding3.tlMessageType as TabLayout
                for (tabItem in arrayList) {
                    val tab = tabLayout.j()
                    tab.b(tabItem.title)
                    tab.d = tabItem.title
                    tab.c()
                    tab.a = tabItem
                    tabLayout.b(tab)
                    // The matching tab is selected before the selection listener is attached, so
                    // building the tabs does not fire it. onTypeSelected is called explicitly
                    // afterwards instead.
                    if (tabItem.id == notificationInboxFragment.selectedNotificationType!!.id) {
                        tab.a()
                    }
                }
                ViewExtensions.styleTabs(tabLayout)
                tabLayout.a(notificationInboxFragment.tabSelectedListener)
                notificationInboxFragment.onTypeSelected(notificationInboxFragment.selectedNotificationType!!)
                notificationInboxFragment.showLoader()
                (notificationInboxFragment.viewModelDelegate.value as RequestViewModel).refresh()
                val binding4 = notificationInboxFragment.binding!!
                val h017 = notificationInboxFragment.getLabel(2131954618, 2131954619)
                (binding4.titleText as SCMTextView).text = h017
                val h018 = notificationInboxFragment.getLabel(2131954673, 2131954674)
                (binding4.subtitleText as SCMTextView).text = h018
                val h019 = notificationInboxFragment.getLabel(2131954709, 2131954710)
                (binding4.emptyText as SCMTextView).text = h019
                // The message filter card is hidden only on the sent tab.
                val isSent = notificationInboxFragment.selectedNotificationType!!.id == "MESSAGE_SENT"
                val cardView2 = binding4.cvMessageFilter as CardView
                if (isSent) {
                    ViewExtensions.hide(cardView2)
                } else {
                    ViewExtensions.show(cardView2)
                }
                val binding5 = notificationInboxFragment.binding!!
                // The theme colour is listed twice so the refresh spinner cycles theme, accent,
                // theme.
                val colors = intArrayOf(Color.parseColor(UiUtils.themeColor()), Color.parseColor(UiUtils.accentColor()),
                    Color.parseColor(UiUtils.themeColor()))
                val swipeRefreshLayout2 = binding5.swipeRefresh as SwipeRefreshLayout
                swipeRefreshLayout2.setColorSchemeColors(*colors)
                swipeRefreshLayout2.setOnRefreshListener(RefreshHandler(12, notificationInboxFragment, binding5))
                (binding5.actionButton as SCMButton).setOnClickListener(MessageActionClickListener(notificationInboxFragment, 0))
                (binding5.startIcon as IconTextView).setOnClickListener(MessageActionClickListener(notificationInboxFragment, 1))
                (binding5.endIcon as IconTextView).setOnClickListener(MessageActionClickListener(notificationInboxFragment, 2))
                val checkedChangeListener =
                    notificationInboxFragment.checkedChangeDelegate.value as CompoundButton.OnCheckedChangeListener
                (binding5.filterSwitch as SCMSwitchButton).setOnCheckedChangeListener(checkedChangeListener)
            }
        }
    }

    /**
     * Positive and negative actions store the flag and then refresh settings, so the screen always
     * shows the stored value.
     */
    override fun onPositiveAction() {
        PreferenceStore.write(true, "TOUCHENABBLED")
        (this.target as SettingsFragment).refreshSettings()
    }

    /**
     * Kind 8 just finishes the host activity. Every other kind first posts event 9 and then
     * finishes. Nothing is finished if the fragment is detached.
     */
    override fun onCloseRequested() {
        when (this.kind) {
            8 -> {
                val activity = (this.target as ConfirmationFragment).activity
                if (activity != null) {
                    activity.finish()
                }
            }
            else -> {
                ScreenEvents.post(9)
                val activity = (this.target as RequestPaymentExtensionFragment).activity
                if (activity != null) {
                    activity.finish()
                }
            }
        }
    }

    override fun onNegativeAction() {
        PreferenceStore.write(false, "TOUCHENABBLED")
        (this.target as SettingsFragment).refreshSettings()
    }

    /**
     * Called after the form passed validation; the kind selects which target submits.
     */
    override fun onValidationSuccess(list: ArrayList<Any?>) {
        var s: String? = null
        val currentTarget = this.target
        when (this.kind) {
            2 -> {
                val sheet = currentTarget as PasswordBottomSheet
                // The sheet is closed even when no listener is set, in which case no login is
                // attempted. The password-less choice is saved before the login starts.
                val loginListener = sheet.listener
                if (loginListener != null) {
                    val passwordInput = sheet.passwordInput
                    val password = ViewExtensions.orEmpty(if (passwordInput != null) passwordInput.currentText() else null)
                    val binding = sheet.binding!!
                    val checked = (binding.passwordLessCheckBox as SCMCheckBox).isChecked
                    val activity = loginListener as LoginActivity
                    PreferenceStore.write(checked, "KEY_ENABLE_PASSWORD_LESS_LOGIN")
                    val userNameInput = activity.userNameInput
                    // A missing user name input gives the text "null", because toString is called
                    // on the null.
                    activity.performLogin((if (userNameInput != null) userNameInput.editText.text else null).toString(), password)
                }
                sheet.close()
            }
            3 -> {
                (currentTarget as LoginActivity).startLogin()
            }
            4 -> {
                val activity = currentTarget as LegacyUserRegistrationActivity
                // The legacy user is created only while a session exists; otherwise nothing is
                // sent and no progress dialog is shown.
                if (SessionManager.isLoggedIn()) {
                    val map = HashMap<String, Any?>()
                    val map1 = HashMap<String, Any?>()
                    val userNameInput = activity.userNameInput
                    var userName = (if (userNameInput != null) userNameInput.currentText() else null).toString()
                    // A blank entered name falls back to the session user's name, or an empty
                    // string if there is none.
                    if (ViewExtensions.isBlankValue(userName)) {
                        val savedUser = SessionManager.currentUser()
                        userName = ViewExtensions.orEmpty(if (savedUser != null) savedUser.userName else null)
                    }
                    val user = SessionManager.currentUser()
                    map.put("userId", ViewExtensions.orEmpty(if (user != null) user.userId else null))
                    map.put("username", userName)
                    val passwordInput = activity.passwordInput
                    map.put("password", (if (passwordInput != null) passwordInput.currentText() else null).toString())
                    val user1 = SessionManager.currentUser()
                    if (user1 != null) {
                        s = user1.email
                    }
                    map.put("emailAddress", ViewExtensions.orEmpty(s))
                    map.put("primaryPhone", ViewExtensions.orEmpty(SessionManager.primaryPhone()))
                    map1.put("DeviceName", AppUtils.deviceName())
                    map1.put("deviceId", AppUtils.deviceId())
                    map1.put("deviceType", 1)
                    ProgressDialogs.show(activity)
                    val repository = (activity.viewModelDelegate.value as RegistrationViewModel).repositoryDelegate.value
                        as RegistrationRepository
                    val map2 = HashMap<String, Any?>()
                    // Device details are sent as one JSON object under "custom_Attributes", beside
                    // the flat user fields.
                    val jsonObject = JSONObject()
                    for ((key, value) in map1) {
                        jsonObject.put(key, value)
                    }
                    for ((key, value) in map) {
                        map2.put(key, value)
                    }
                    map2.put("custom_Attributes", jsonObject)
                    ApiClient.postRequest(repository, RegistrationEndpoints.registrationUrl, "CREATE_LEGACY_USER", map2,
                        null, null, false, null, 1016)
                }
            }
            7 -> {
                (currentTarget as VerificationFragment).submitForm()
            }
            17 -> {
                (currentTarget as TicketDetailsFragment).submitRequest()
            }
            else -> {
                // Any kind not listed above runs a ticket search. A missing search input searches
                // for an empty string.
                val ticketSearchFragment = currentTarget as TicketSearchFragment
                val searchInput = ticketSearchFragment.searchInput
                if (searchInput != null) {
                    s = searchInput.currentText()
                }
                TicketSearchFragment.search(ticketSearchFragment, ViewExtensions.orEmpty(s))
            }
        }
    }

    // Registers directly when the service is bound, otherwise hands the registration to the worker.
    fun registerEventListener(listener: MeasurementEventListener) {
        val sdk = this.target as h0_2
        val listeners = sdk.e
        val wrapper: f0_2 = synchronized(listeners) {
            for (i in 0 until sdk.e.size) {
                if (listener == (sdk.e.get(i) as Pair<*, *>).first) {
                    Log.w(sdk.a, "OnEventListener already registered.")
                    return
                }
            }
            val created = f0_2(listener)
            sdk.e.add(Pair(listener, created))
            created
        }
        // If the bound call throws one of the listed runtime or remote exceptions, it falls
        // through to the worker path with the same wrapper. Any other exception is rethrown.
        if (sdk.h != null) {
            try {
                sdk.h.registerOnMeasurementEventListener(wrapper)
                return
            } catch (e: Exception) {
                when (e) {
                    is RemoteException, is BadParcelableException, is IllegalArgumentException, is IllegalStateException,
                    is NetworkOnMainThreadException, is NullPointerException, is SecurityException,
                    is UnsupportedOperationException ->
                        Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
                    else -> throw e
                }
            }
        }
        // This runs when nothing is bound yet or the direct call failed. The listener is already
        // in the list either way.
        sdk.e(i0_2(sdk, wrapper, 1))
    }

    /**
     * The request goes to "/v1/payment_methods/" plus the card's path. The session id must be set
     * on the card before buildJson, so it is included in the body. The analytics event is sent
     * before the request is queued.
     */
    fun tokenizeCard(card: CardRequest, listener: TokenizeListener) {
        val path = "payment_methods/" + card.apiPath()
        val url = "/v1/" + path
        val client = this.target as PaymentsApiClient
        card.sessionId = client.sessionId
        PaymentsApiClient.sendAnalyticsEvent(client, "card.rest.tokenization.started")
        val body = java.lang.String.valueOf(card.buildJson())
        val callback = TokenizeCallback(this, client, listener)
        client.execute(PostRequestTask(client, callback, url, body, 0))
    }

    companion object {
        @JvmStatic
        fun fromCode(code: String?): TaskDispatcher {
            // Only a one-character code is decoded into a state. Null, empty or longer codes all
            // become UNINITIALIZED, so a multi-character value is never partly read.
            val state = if (!TextUtils.isEmpty(code) && code!!.length <= 1) InitStates.fromChar(code[0]) else InitState.UNINITIALIZED
            return TaskDispatcher(state, 9)
        }

        // Names that are too long are replaced by their MD5 hex digest.
        @JvmStatic
        fun cacheFileName(url: String, fileExtension: FileExtension, temp: Boolean): String {
            var extension = fileExtension.extension
            if (temp) {
                extension = SupportUtils.combine(".temp", extension)
            }
            var name = url.replace(Regex("\\W+"), "")
            // The extension length counts the ".temp" part when temp is true, so temp names get a
            // shorter limit than their final names.
            val maxLength = 242 - extension.length
            if (name.length > maxLength) {
                val messageDigest = try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    name = name.substring(0, maxLength)
                    return SupportUtils.concat("lottie_cache_", name, extension)
                }
                val digest = messageDigest.digest(name.toByteArray(Charset.defaultCharset()))
                val sb = StringBuilder()
                var i = 0
                while (i < digest.size) {
                    // "%02x" pads each byte to two hex digits, so a 16-byte digest always gives 32
                    // characters.
                    sb.append(String.format("%02x", digest[i]))
                    i++
                }
                name = sb.toString()
            }
            return SupportUtils.concat("lottie_cache_", name, extension)
        }
    }
}
