package com.pelnelio.scm.module.login.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.credentials.CredentialManager
import androidx.lifecycle.Observer
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.GridLayoutManager
import app.account.ResultObserver
import app.base.BaseActivity
import app.binding2.BindingHolder
import app.error2.ApiErrorDetails
import app.font.FormField
import app.help.EnrollPasswordLessListener
import app.help.LegalLinkClickListener
import app.help.LoginClickListener
import app.help.LoginEventHandler
import app.help.LoginInitLambda
import app.help.SwitchRunnable
import app.help.UrlOpener
import app.home.viewmodel.HomeViewModel
import app.login.otp.TwoFactorAuthFragment
import app.language.NotificationType
import app.model2.FormItem
import app.util.AppUtils
import app.util.FormDataUtils
import app.guestuser.viewmodel.GuestUserViewModel
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.UiHelper
import app.viewmodel.DashboardViewModel
import app.views.ViewFinder
import com.pelnelio.scm.R
import com.pelnelio.scm.module.registration.view.LegacyUserRegistrationActivity
import guest.GuestTokenData
import me.aflak.libraries.callback.FingerprintCallback
import me.aflak.libraries.view.Fingerprint
import passkey.PasskeyViewModel
import validation2.RequiredFieldRule
import webauthn.PasskeyListener

/**
 * The sign-in screen: user name and password (with remember me), the password-less (passkey) and
 * fingerprint entries, login help, registration, legal links and the pre-login banners and
 * options. A sign-in goes LOGIN_AUTH_TAG, then the two-factor sheet when the user has it on, then
 * the account addresses, the role rights and the dashboard (LoginEventHandler kinds 0 to 4).
 */
class LoginActivity : BaseActivity(), EnrollPasswordLessListener {

    var binding: BindingHolder? = null
    var usernameField: FormField? = null
    var passwordField: FormField? = null

    // The names other screens reach the two fields by.
    val usernameInput: FormField? get() = usernameField
    val userNameInput: FormField? get() = usernameField
    val passwordInput: FormField? get() = passwordField

    /** The guest invitation this screen was opened with (extras email, key and persona). */
    var guestTokenData: GuestTokenData? = null

    /** 0 offers the fingerprint after the module check, 1 asks before enabling it. */
    var loginType = 0
    var rememberMeEnabled = false
    var rememberMeFlag = 0
    var pendingRequestCode = 0
    var failedLoginAttempts = 0
    var isAutoLogout = false
    var isFromSplash = false

    val tertiaryItems = ArrayList<Any?>()
    val banneractionListener = UrlOpener()
    val loginOptions = ArrayList<NotificationType>()
    val visibleLoginOptions = ArrayList<NotificationType>()

    val loginViewModel: HomeViewModel by viewModels()
    val maintenanceViewModel: Lazy<DashboardViewModel> = viewModels()
    /** Accepts the guest invitation this screen was opened with, once the user has signed in. */
    val guestUserViewModel: GuestUserViewModel by viewModels()
    val passkeyViewModel: PasskeyViewModel by viewModels {
        viewModelFactory { initializer { PasskeyViewModel(CredentialManager.create(this@LoginActivity)) } }
    }

    /** The listener of password-less sign-ins (LoginInitLambda kind 0). */
    private val passkeyListener by lazy { LoginInitLambda(this, 0).invoke() as PasskeyListener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAutoLogout = intent.getBooleanExtra("com.pelnelio.scm.IS_AUTO_LOGOUT", false)
        isFromSplash = intent.getBooleanExtra("IsFromSplash", false)
        val extras = intent.extras
        if (extras != null && AppUtils.hasValue(extras.getString("key"))) {
            guestTokenData = GuestTokenData(extras.getString("email"), extras.getString("key"), extras.getInt("persona"))
        }
        val holder = BindingHolder.inflate(layoutInflater)
        binding = holder
        setContentView(holder.root)
        setupLayout()
        // Remember-me, the stored password and the maintenance check (LoginInitLambda's set-up).
        LoginInitLambda(this, 1).invoke()
        loginViewModel.fetchBanners()
    }

    /** Builds the fields and the click targets, and lays out the pre-login options. */
    fun setupLayout() {
        val holder = binding ?: return
        val username = usernameField ?: FormField(this, holder.eltUsername)
        username.setHint(getString(R.string.signin_username_hint))
        username.setValidators(listOf(RequiredFieldRule(getString(R.string.signin_username_required), true)))
        usernameField = username
        val password = passwordField ?: FormField(this, holder.eltPassword)
        password.setHint(getString(R.string.signin_password_hint))
        password.setInputMode(5, 6)
        password.setValidators(listOf(RequiredFieldRule(getString(R.string.signin_password_required), true)))
        passwordField = password
        holder.content.rememberMeCheckBox.isChecked = rememberMeFlag == 1
        holder.loginButton.setOnClickListener(LoginClickListener(this, 5))
        holder.btnPasswordLess.setOnClickListener(LoginClickListener(this, 6))
        holder.btnFingerprint.setOnClickListener(LoginClickListener(this, 3))
        holder.tvForgot.setOnClickListener(LoginClickListener(this, 2))
        holder.tvRegister.setOnClickListener(LoginClickListener(this, 7))
        holder.tvGuestRegister.setOnClickListener(LoginClickListener(this, 8))
        if (guestTokenData != null) AppUtils.showView(holder.tvGuestRegister) else AppUtils.hideView(holder.tvGuestRegister)
        // The fingerprint entry is offered once touch sign-in was enabled in the settings.
        if (ViewFinder.readPreference(false, "TOUCHENABBLED") as Boolean) AppUtils.showView(holder.btnFingerprint)
        else AppUtils.hideView(holder.btnFingerprint)
        holder.privacyPolicyLink.setOnClickListener(LegalLinkClickListener(holder, this, 0))
        holder.faqLink.setOnClickListener(LegalLinkClickListener(holder, this, 1))
        holder.termsLink.setOnClickListener(LegalLinkClickListener(holder, this, 4))
        loginOptions.clear()
        loginOptions.addAll(ModuleRegistry.getPaymentMenuItems())
        val list = holder.content.loginOptionsList
        list.layoutManager = GridLayoutManager(this, 3)
        list.post(SwitchRunnable(0, holder.content, this))
    }

    override fun observeViewModel() {
        observe(loginViewModel.loginData, 0)
        observe(loginViewModel.bannerData, 1)
        observe(passkeyViewModel.assertionLiveData, 2)
        observe(loginViewModel.addressData, 3)
        observe(maintenanceViewModel.value.roleRightsView, 4)
        observe(maintenanceViewModel.value.maintenanceTag, 5)
        // Refusals and failures of every request of this screen (ResultObserver kind 2).
        val errors = ResultObserver(this, 2)
        loginViewModel.errorLiveData.observe(this, errors)
        passkeyViewModel.errorLiveData.observe(this, errors)
        maintenanceViewModel.value.errorLiveData.observe(this, errors)
        // The accounts load once the invitation is accepted (they then hold its account), or
        // after the refusal is shown.
        guestUserViewModel.linkLiveData.observe(this) { fetchSignedInAccounts() }
        guestUserViewModel.errorLiveData.observe(this) {
            dismissProgressDialog()
            UiHelper.showAlertDialog(AppUtils.nonNull(it.data?.message), this)
            fetchSignedInAccounts()
        }
    }

    private fun fetchSignedInAccounts() {
        SessionManager.getLoginData()?.let { loginViewModel.fetchAccount(it.userId) }
    }

    /**
     * Accepts the invitation of [guestTokenData] for the signed-in user (POST GuestUsers/Link, the
     * request the two-factor sheet sends after its code); false when this screen carries none.
     */
    fun acceptInvitation(): Boolean {
        val key = guestTokenData?.key
        val loginData = SessionManager.getLoginData()
        if (key.isNullOrEmpty() || loginData == null) return false
        guestTokenData = null
        val query = hashMapOf("persona" to "1", "uuid" to AppUtils.nonNull(loginData.userId),
            "username" to AppUtils.nonNull(loginData.userName), "verificationKey" to key)
        val headers = hashMapOf("os" to "Android", "client" to "Android", "version" to FormDataUtils.getOsMajorVersion().toString(),
            "deviceId" to "", "deviceName" to FormDataUtils.getDeviceName())
        datautil.AppUtils.showLoadingDialog(this)
        guestUserViewModel.linkGuestUserAccount(query, headers)
        return true
    }

    private fun observe(data: androidx.lifecycle.LiveData<*>, kind: Int) {
        val handler = LoginEventHandler(this, kind)
        data.observe(this, Observer<Any?> { handler.invoke(it) })
    }

    /** Signs in with a user name and password. */
    fun startLogin(username: String, password: String) {
        datautil.AppUtils.showLoadingDialog(this)
        // The typed user name is kept for the next visit while remember-me is on.
        val remember = binding?.content?.rememberMeCheckBox?.isChecked == true
        ViewFinder.savePreference(remember, "isrememberme")
        if (remember) ViewFinder.savePreference(username, "loginid")
        loginViewModel.login(username, password)
    }

    /** Signs in without a password: a passkey of the typed user name answers the server's challenge. */
    fun startLogin() {
        val username = usernameField?.getUnmaskedText().toString()
        passkeyViewModel.startMakeAssertion(username, passkeyListener)
    }

    override fun performLogin(userName: String, password: String) {
        startLogin(userName, password)
    }

    /** Clears the typed password and the pending state after a sign-in answer. */
    fun resetState() {
        failedLoginAttempts = 0
        rememberMeEnabled = false
    }

    /** Runs a screen action by its request tag. */
    fun startAction(tag: String) {
        when (tag) {
            "GET_MAINTENANCE_TAG" -> maintenanceViewModel.value.fetchMaintenanceTag()
            "GET_ROLE_RIGHTS" -> maintenanceViewModel.value.fetchRoleRights()
            "GET_ACCOUNT_ADDRESS_TAG" -> SessionManager.loginData?.let { loginViewModel.fetchAccount(it.userId) }
            "LOGIN_AUTH_TAG" -> usernameField?.let {
                startLogin(it.getUnmaskedText().toString(), passwordField?.getUnmaskedText().toString())
            }
            "MAKE_ASSERTION_OPTIONS" -> startLogin()
        }
    }

    /** Sends the failed request of tag again. */
    fun showError(tag: String) = startAction(tag)

    fun retry(error: ApiErrorDetails) = startAction(error.tag.orEmpty())

    fun hideLoader() = dismissProgressDialog()

    fun getLabel(key: Int, fallback: Int): String = getFormattedString(key, fallback)

    /** Tells the user the request could not reach the server. */
    fun showNoConnection(onRetry: Any?) {
        dismissProgressDialog()
        UiHelper.showAlertDialog(getFormattedString(R.string.api_error_message_2, R.string.api_error_message_2_default), this)
    }

    /** Opens the app's page in the store, for a forced update. */
    fun openStore() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    /** Asks for a fingerprint; a match signs in with the stored user name and password. */
    fun setupFingerprint() {
        Fingerprint(this).apply {
            b = object : FingerprintCallback {
                override fun onAuthenticationSucceeded() {
                    startLogin(ViewFinder.readPreference("", "loginid") as String, ViewFinder.readPreference("", "password") as String)
                }

                override fun onAuthenticationFailed() {}

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {}
            }
            a(getString(R.string.signin_fingerprint))
        }
    }

    /** Member form of the companion trackEvent. */
    fun trackEvent(classNameValue: String? = null, screenName: String? = null, event: String = "", details: String = "",
                   attributes: HashMap<String, String>? = null) =
        LoginActivity.trackEvent(this, classNameValue, screenName, event, details, attributes)

    companion object {
        /** Logs a sign-in screen event: event is the action, details the note, screenName the page. */
        @JvmStatic
        fun trackEvent(activity: LoginActivity, classNameValue: String? = null, screenName: String? = null, event: String = "",
                       details: String = "", attributes: HashMap<String, String>? = null) {
            val custom = HashMap<Int, String>()
            attributes?.values?.forEachIndexed { index, value -> custom[index + 1] = value }
            activity.trackScreenView(event.ifEmpty { "Sign In" }, details.ifEmpty { screenName.orEmpty() },
                classNameValue, screenName, null, 0, custom)
        }

        /**
         * A sign-in answer: the tokens and user are stored; then the two-factor sheet when the user
         * has it on, the registration of a legacy user, or the account addresses.
         */
        @JvmStatic
        fun handleLoginResult(activity: LoginActivity, data: FormItem) {
            SessionManager.saveLoginData(data)
            val user = data.validator
            if (user == null) {
                activity.dismissProgressDialog()
                return
            }
            if (user.tfaEnabled) {
                activity.dismissProgressDialog()
                TwoFactorAuthFragment().apply {
                    arguments = Bundle().apply {
                        putString("com.pelnelio.scm.USER_ID", user.userId)
                        putString("com.pelnelio.scm.SESSION_ID", SessionManager.generateSessionId())
                        putInt("com.pelnelio.scm.SOURCE", 0)
                        // The sheet accepts the invitation once the code is verified.
                        putString("com.pelnelio.scm.VERIFY_USER_KEY", activity.guestTokenData?.key.orEmpty())
                    }
                }.show(activity.supportFragmentManager, "TwoFactorAuthFragment")
            } else if (data.format?.isLegacy == true) {
                activity.dismissProgressDialog()
                activity.startActivity(Intent(activity, LegacyUserRegistrationActivity::class.java))
            } else if (!activity.acceptInvitation()) {
                activity.loginViewModel.fetchAccount(user.userId)
            }
        }
    }
}
