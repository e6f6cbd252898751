/*
 * Builds the dashboard's bottom navigation and routes between its modules. onCreate inflates the
 * layout, shows a loading dialog and fetches the module list; only that fetch's callback calls
 * setUpNavigation. setUpNavigation picks the bar items from enabled and cached module names, opens
 * the current module, syncs the push token, and then either starts passkey registration or offers
 * biometric sign-in once. showModule swaps in a fragment for the ids handled here and starts
 * another activity for any other id; bar taps, openModule and back presses all go through it. The
 * observers in observeViewModel chain requests: address data leads to handleTag, which fetches the
 * account, whose result stores the last-login account name and number.
 */
package com.pelnelio.scm.module.dashboard.view

import app.menu.AccountMenuFragment
import app.util5.SelectedAccountHolder
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.credentials.CredentialManager
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import audit.AuditLogger
import app.banner2.DashboardFragment
import app.banner2.DashboardPlaceholderFragment
import app.base.BaseActivity
import billing.payment.BillingFragment
import com.pelnelio.scm.application.utils.SecureConstant
import app.common.ChannelRole
import app.common.ChannelType
import databinding.ActivityDashboardBinding
import app.home.viewmodel.HomeViewModel
import navigation.ModuleHost
import keys.KeyParts
import me.aflak.libraries.callback.FingerprintCallback
import me.aflak.libraries.view.Fingerprint
import app.language.NotificationType
import app.dashboard2.DashboardCallback
import app.dashboard2.DashboardInitializer
import app.navigation.NavItemData
import app.notificationpref.NotificationPreferenceViewModel
import androidx.core.app.NotificationManagerCompat
import outage.view.OutageFragment
import app.parcel.ParcelUtils
import passkey.PasskeyViewModel
import app.views.ViewFinder
import datautil.AppUtils
import app.chart.UsageTabsFragment
import app.util.FormDataUtils
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.UiHelper
import app.util.nullToEmpty
import app.util.AppContextHolder

class DashboardActivity : BaseActivity(), ModuleHost {


    /**
     * Taken from the intent in onCreate and cleared only when the biometric dialog is shown. If
     * the offer is skipped because touch is already enabled or was asked before, it stays true, so
     * a later reloadDashboard checks again.
     */
    private var pendingAuth: Boolean = false
    private val notificationViewModel by viewModels<NotificationPreferenceViewModel>()
    private val homeViewModel by viewModels<HomeViewModel>()
    /**
     * Starts as "HOME" and is only written in setUpNavigation. It marks the checked bar item and
     * chooses the module opened after each build.
     */
    private var currentModuleId: String = "HOME"
    /**
     * Lazy, so the passkey listener is built on first passkey use rather than at construction.
     */
    private val passkeyPayload by lazy { DashboardInitializer(this, 1).invoke() as DashboardCallback }
    /**
     * Built through a factory because the view model needs a CredentialManager created from this
     * activity.
     */
    private val passkeyViewModel: PasskeyViewModel by viewModels {
        viewModelFactory { initializer { PasskeyViewModel(CredentialManager.create(this@DashboardActivity)) } }
    }
    /**
     * Set in onCreate and cleared in onDestroy. Every binding!! in this class assumes a call
     * between those two points.
     */
    private var binding: ActivityDashboardBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        // Insets are applied to the root before it becomes the content view.
        app.util.AppUtils.applyInsets(binding!!.root)
        setContentView(binding!!.root)
        AppUtils.showLoadingDialog(this)
        // A dashboard opened by a sign-in may offer fingerprint sign-in once navigation is built.
        pendingAuth = intent.getBooleanExtra("from_tfa", false)
        // The single Common/None pair selects the modules to load. The bar and the first module
        // appear only when this callback runs setUpNavigation.
        AuditLogger.fetchModules(sessionViewModel, listOf(ChannelType.Common to ChannelRole.None)) {
            setUpNavigation()
        }
    }

    /** Loads the modules again and builds the navigation anew (a menu item asks for it, e.g. after the account changed). */
    fun reloadDashboard() {
        AppUtils.showLoadingDialog(this)
        AuditLogger.fetchModules(sessionViewModel, listOf(ChannelType.Common to ChannelRole.None)) {
            setUpNavigation()
        }
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun observeViewModel() {
        // A created-credential event ends the registration: the server has taken the attestation.
        passkeyViewModel.credentialCreatedLiveData.observe(this) {
            dismissProgressDialog()
        }
        // Each address update calls handleTag, which shows a loading dialog and fetches the
        // account for the logged-in user; nothing is fetched when there is no login data.
        homeViewModel.addressData.observe(this) {
            handleTag("GET_ACCOUNT_ADDRESS_TAG")
        }
        // Only the first account mapping is used. A missing or empty mapping stores empty strings
        // and overwrites the previous last-login values.
        homeViewModel.getAccountLiveData().observe(this) { response ->
            val accountName =
                response.parsedObj?.customerAccountMapping?.firstOrNull()?.accountName ?: ""
            val accountNumber =
                response.parsedObj?.customerAccountMapping?.firstOrNull()?.customerAccount ?: ""
            SessionManager.getLoginData()?.setLastLoginAccountName(accountName)
            SessionManager.getLoginData()?.setLastLoginAccountNumber(accountNumber)
        }
    }

    fun setUpNavigation() {

        val moduleMapping = ModuleRegistry.moduleTitleIds

        // itemIds gathers candidate ids in a fixed order; footerItems is the subset that becomes
        // bar entries.
        val footerItems = mutableListOf<NotificationType>()
        val itemIds = arrayListOf<NotificationType>()


        if (ParcelUtils.containsCachedName("MyAccount")) {
            itemIds.add(NotificationType("MY_ACCOUNT"))
        }
        if (AppContextHolder.isModuleEnabled("Billing")) {
            itemIds.add(NotificationType("BILLING"))
        }
        if (AppContextHolder.isModuleEnabled("Usage") ||
            AppContextHolder.isModuleEnabled("Compare")
        ) {
            itemIds.add(NotificationType("USAGE"))
        }
        if (ParcelUtils.containsCachedName("ConnectMe")) {
            itemIds.add(NotificationType("CONNECT_ME"))
        }
        // OUTAGE is always a candidate when logged out. When logged in, it needs the Outage module
        // plus either the map or the list view.
        if (!SessionManager.isLoggedIn() || (AppContextHolder.isModuleEnabled("Outage")
                    && (AppContextHolder.isModuleEnabled("Outages.Map.View") || AppContextHolder.isModuleEnabled(
                "Outages.OutageList.View"
            )))
        ) {
            itemIds.add(NotificationType("OUTAGE"))
        }

        if (ParcelUtils.containsCachedName("Notification")) {
            itemIds.add(NotificationType("NOTIFICATION"))
        }

        if (ParcelUtils.containsCachedName("Services")) {
            itemIds.add(NotificationType("SERVICES"))
        }
        if (ParcelUtils.containsCachedName("Efficiency")) {
            itemIds.add(NotificationType("EFFICIENCY"))
        }
        if (ParcelUtils.containsCachedName("FootPrint")) {
            itemIds.add(NotificationType("FOOTPRINT"))
        }
        if (ParcelUtils.containsCachedName("Billing.PayBill")) {
            itemIds.add(NotificationType("PAY_BILL"))
        }



        // Only BILLING, USAGE and OUTAGE can enter the bar, in that order. Each needs its cached
        // value and a match found in itemIds; a null lookup adds nothing.
        if (FormDataUtils.containsCachedValue("Billing"))
            ModuleRegistry.findMenuItemById(
                "BILLING",
                itemIds
            )?.let { footerItems.add(it) }

        if (FormDataUtils.containsCachedValue("Usage"))
            ModuleRegistry.findMenuItemById("USAGE", itemIds)
                ?.let { footerItems.add(it) }

        if (FormDataUtils.containsCachedValue("Outages"))
            ModuleRegistry.findMenuItemById("OUTAGE", itemIds)
                ?.let { footerItems.add(it) }

        val itemList = arrayListOf<NavItemData>()
        // The leading entry is HOME when Dashboard is enabled and cached items exist, and
        // NO_ACTIVE_ACCOUNTS, always checked, when there are no cached items. With Dashboard
        // disabled but items present, neither is added and the first footer entry leads.
        if (AppContextHolder.isModuleEnabled("Dashboard") &&
            FormDataUtils.hasCachedItems()
        ) {
            NavItemData(
                "HOME",
                ModuleRegistry.getModuleTitle("HOME"),
                ModuleRegistry.createMenuTile("HOME"),
                false
            ).apply {
                checked = currentModuleId.equals(
                    "HOME",
                    true
                )
            }.let {
                itemList.add(it)
            }
        } else if (!FormDataUtils.hasCachedItems()) {
            NavItemData(
                "NO_ACTIVE_ACCOUNTS",
                ModuleRegistry.getModuleTitle("NO_ACTIVE_ACCOUNTS"),
                ModuleRegistry.createMenuTile("NO_ACTIVE_ACCOUNTS"),
                false
            ).apply {
                checked = true
            }.let {
                itemList.add(it)
            }
        }


        // A footer entry is checked when its id equals currentModuleId, ignoring case.
        footerItems.forEach { item ->
            itemList += NavItemData(
                item.itemId,
                item.label,
                item.icon,
                currentModuleId.equals(item.itemId, true)
            )
        }

        // MENU is always appended last, so the list is never empty.
        NavItemData(
            "MENU",
            ModuleRegistry.getModuleTitle("MENU"),
            ModuleRegistry.createMenuTile("MENU"),
            false
        ).apply {
            checked = currentModuleId.equals(
                "MENU",
                true
            )
        }.let {
            itemList.add(it)
        }

        // Only the initial "HOME" is replaced. For example, with Dashboard disabled and only
        // Billing in the bar, the list is [BILLING, MENU] and currentModuleId becomes "BILLING".
        // With no cached items it becomes "NO_ACTIVE_ACCOUNTS".
        if (currentModuleId == "HOME") {
            currentModuleId = itemList.firstOrNull()?.itemId.nullToEmpty()
        }

        binding!!.navigation.target.setMenuItems(itemList)
        // Bar taps open the module without extras, unlike the first open below.
        binding!!.navigation.target.setItemSelectionListener { item ->
            this.showModule(null, item.itemId)
        }

        // The intent's extras go to the module opened after every build, including builds started
        // by reloadDashboard.
        showModule(intent?.extras, currentModuleId)

        // The push token is registered when notifications are enabled and deleted otherwise, each
        // time with the same token, account, user and customer values. A missing selected account
        // sends empty strings for account and customer.
        if (FormDataUtils.hasCachedItems()) {
            val loginData = SessionManager.getLoginData()
            if (loginData != null) {
                val selectedAccount = SelectedAccountHolder.getSelectedAccount()
                val account = selectedAccount?.getServiceAccountNumber() ?: ""
                val userId = loginData.userId.nullToEmpty()
                val customerNumber = SelectedAccountHolder.getSelectedAccount()?.getCustomerNumber() ?: ""
                if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    notificationViewModel.setPushToken(
                        ViewFinder.getPref("", "KEY_PUSH_TOKEN") as String,
                        account,
                        userId,
                        customerNumber
                    )
                } else {
                    notificationViewModel.deletePushToken(
                        ViewFinder.getPref("", "KEY_PUSH_TOKEN") as String,
                        account,
                        userId,
                        customerNumber
                    )
                }
            }

        }
        // The passkey flag works once: registration starts, then the stored value is overwritten
        // with null. In this pass the biometric offer is not considered.
        if (ViewFinder.getFlag(false, "KEY_ENABLE_PASSWORD_LESS_LOGIN") as Boolean) {
            val loginData = SessionManager.getLoginData()
            loginData?.let {
                passkeyViewModel.startMakeCredential(
                    it.fullName,
                    loginData.userName,
                    passkeyPayload
                )
            }
            ViewFinder.putPref(null, "KEY_ENABLE_PASSWORD_LESS_LOGIN")
        } else {
            if (pendingAuth) {

                var isTouchEnabled =
                    ViewFinder.getFlag(false, "TOUCHENABBLED") as Boolean
                var isBiometricActivationRequested = ViewFinder.getFlag(
                    false,
                    "KEY_ENABLE_BIOMETRIC_ASKED"
                ) as Boolean
                // The offer needs touch sign-in off and no earlier offer. Recording the request
                // and clearing pendingAuth keeps it from being offered again.
                if (!isTouchEnabled && !isBiometricActivationRequested) {
                    ViewFinder.putPref(
                        true,
                        "KEY_ENABLE_BIOMETRIC_ASKED"
                    )
                    pendingAuth = false
                    val biometricType = getFormattedString(
                        2131953703,
                        2131953704
                    )
                    // The same biometric type replaces {biometric_type} in three of the texts. The
                    // positive button opens the fingerprint prompt.
                    UiHelper.showAlertDialog(
                        getFormattedString(2131953719, 2131953720)
                            .replace("{biometric_type}", biometricType, false),
                        this,
                        getFormattedString(2131953293, 2131953294)
                            .replace("{biometric_type}", biometricType, false),
                        false,
                        0,
                        getFormattedString(2131953718, 2131953721)
                            .replace("{biometric_type}", biometricType, false),
                        { showFingerprintPrompt() },
                        getFormattedString(2131953470, 2131953471),
                        // The negative button only closes the dialog, which the dialog does itself.
                        null,
                        false,
                        2131558593,
                        null,
                        null
                    )
                }
            }
        }
    }

    fun showFingerprintPrompt() {
        Fingerprint(this).apply {
            b = object : FingerprintCallback {
                override fun onAuthenticationSucceeded() {
                }

                // Each failed attempt shows a short toast over this activity.
                override fun onAuthenticationFailed() {
                    Toast.makeText(this@DashboardActivity, "Authentication Failed", Toast.LENGTH_SHORT).show()
                }

                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence?,
                ) {
                }
            }
            d = KeyParts(
                SecureConstant.getKal(),
                SecureConstant.getKpa()
            )
            a(
                getString(2131955950)
            )
        }
    }

    /**
     * Module requests from ModuleHost callers use the same routing as bar taps.
     */
    override fun openModule(bundle: Bundle?, moduleId: String) = showModule(bundle, moduleId)

    /** Shows the tab or screen of [moduleId]: the dashboard's own tabs in place, any other module in its screen. */
    fun showModule(extras: Bundle?, moduleId: String) {
        var nextId = moduleId
        when (nextId) {

            "HOME" -> {
                FormDataUtils.replaceFragment(
                    supportFragmentManager,
                    DashboardFragment().apply { arguments = extras },
                    "HomeFragment",
                    false,
                    false
                )
            }

            "BILLING_HISTORY",
            "BILLING",
            "BILLING_AUTO_PAY" -> {
                // All three billing ids select the BILLING bar entry before the billing fragment
                // is chosen.
                binding!!.navigation.target.setSelected("BILLING")
                val billingIds = ModuleRegistry.getBillingActions().map { it.itemId }
                // Example: "BILLING_HISTORY" listed as a billing action is checked as
                // "BILLING_PROGRAMS". If that link exists, validId stays "BILLING_HISTORY";
                // otherwise it becomes "BILLING_UTILITY_BILL". An id that is not an action is
                // checked against the links as itself.
                val target = if (nextId in billingIds) {
                    "BILLING_PROGRAMS"
                } else {
                    nextId
                }
                // Billing actions need the programs link; unknown ids fall back to the utility bill.
                val validId = if (
                    ModuleRegistry.getBillingLinks().any { link -> link.itemId == target }
                ) {
                    nextId
                } else {
                    "BILLING_UTILITY_BILL"
                }
                // The module id is written before the extras are merged, so an extra with the same
                // key replaces validId.
                val payload = Bundle().apply {
                    putString("com.pelnelio.scm.KEY_MODULE_ID", validId)
                    extras?.let { putAll(it) }
                }
                FormDataUtils.replaceFragment(
                    supportFragmentManager,
                    BillingFragment().apply { arguments = payload },
                    "BillingFragment",
                    false,
                    false
                )
            }
            "USAGE" -> {
                FormDataUtils.replaceFragment(
                    supportFragmentManager, UsageTabsFragment().apply {
                        // The fragment gets a new bundle holding a copy of the extras. HOME and
                        // OUTAGE receive the extras bundle itself, which may be null.
                        arguments = Bundle().apply { extras?.let { this.putAll(extras) } }
                    }, "UsageFragment",
                    false,
                    false
                )
            }

            "OUTAGE" -> {
                FormDataUtils.replaceFragment(
                    supportFragmentManager,
                    OutageFragment().apply { arguments = extras }, "OutageFragment",
                    false,
                    false
                )
            }

            "MENU" -> {
                // The menu fragment gets no arguments; extras are dropped.
                FormDataUtils.replaceFragment(
                    supportFragmentManager,
                    AccountMenuFragment(),
                    "MenuFragment",
                    false,
                    false
                )
            }

            "NO_ACTIVE_ACCOUNTS" -> {
                FormDataUtils.replaceFragment(
                    supportFragmentManager,
                    DashboardPlaceholderFragment().apply {
                        arguments = Bundle().apply { extras?.let { this.putAll(extras) } }
                    }, "NoActiveAccountFragment",
                    false,
                    false
                )
            }

            else -> {
                // Any other id opens its own activity. The early return leaves the bar's selection
                // as it was.
                UiHelper.startModuleActivity(this, nextId, extras)
                return
            }
        }
        // Reached only by ids shown in place here.
        binding!!.navigation.target.setSelected(nextId)
    }

    /**
     * A loading dialog is shown for every tag, including unknown tags and calls without login
     * data.
     */
    fun handleTag(tag: String) {
        AppUtils.showLoadingDialog(this)
        when (tag) {
            "GET_ACCOUNT_ADDRESS_TAG" -> {
                val loginData = SessionManager.getLoginData()
                loginData?.let {
                    homeViewModel.fetchAccount(it.userId)
                }
            }

            "MAKE_CREDENTIALS_OPTIONS" -> {
                val loginData = SessionManager.getLoginData()
                loginData?.let {
                    passkeyViewModel.startMakeCredential(
                        it.fullName,
                        loginData.userName,
                        passkeyPayload
                    )
                }
            }

            "MAKE_CREDENTIALS" -> {
                // Nothing is sent until the view model holds a credential. The attestation goes
                // with the user name, or an empty string when there is no login data.
                passkeyViewModel.credential?.let { attestation ->
                    AppUtils.showLoadingDialog(this)
                    val loginData = SessionManager.getLoginData()
                    passkeyViewModel.sendAttestation(
                        attestation,
                        loginData?.userName.nullToEmpty()
                    )
                }
            }
        }
    }

    override fun handleBackPress() {
        // A popped fragment consumes the back press before the bar is considered.
        if (tryPopFragment()) {
            return
        }
        val currentId = binding!!.navigation.target.selectedItem?.itemId
        // On HOME, NO_ACTIVE_ACCOUNTS or whichever item is first, back asks for confirmation
        // instead of navigating.
        if ("HOME" == currentId ||
            "NO_ACTIVE_ACCOUNTS" == currentId ||
            (currentId != null &&
                binding!!.navigation.target.getMenuItems().firstOrNull()?.itemId == currentId)
        ) {
            FormDataUtils.showConfirmDialog(this)
        } else {
            // Otherwise the first item is selected and passed to the selection listener, which
            // opens it through showModule with no extras. For example, with [BILLING, MENU], back
            // on MENU returns to BILLING.
            binding!!.navigation.target.let { menuView ->
                val items = menuView.getMenuItems()
                if (items.isNotEmpty()) {
                    val firstId = items.first().itemId
                    menuView.setSelected(firstId)
                    menuView.getItemSelectionListener()?.let { listener ->
                        val home = items.first()
                        listener.onItemSelected(home)
                    }
                }
            }
        }
    }


    /**
     * Returns null once onDestroy has cleared the binding.
     */
    override fun getRootContainer(): View? {
        return binding?.header?.card
    }

    companion object {

        const val INITIAL_INDEX = 0
    }
}
