/*
 * Keeps the signed-in session both in memory and in saved strings. saveLoginData persists the
 * login token, the refresh token and the user JSON, reparses the JSON into loginItem and starts a
 * new session id. logout erases those strings, the selected account, the cookies and the stored
 * service addresses, then resets the in-memory fields. userSession lazily rebuilds loginItem from
 * the saved JSON, and loggedIn, tokenInfo and getSessionKey all derive from it. The many one-line
 * members at the end are alternate names over these same few values.
 */
package app.util

import android.webkit.CookieManager
import androidx.lifecycle.MutableLiveData
import app.util5.SelectedAccountHolder
import app.coroutines.CoroutineLauncher
import coroutines2.IoDispatcher
import app.data.sync.clearServiceAddresses
import resources.ResourceUtils
import app.model2.FormItem
import app.model2.UserSession
import net.ralmero.ApiConfig
import app.parser.AccountInformationParser
import app.payment.AuthToken
import app.views.ViewFinder
import com.pelnelio.scm.application.GlobalAccess
import org.json.JSONObject
import java.util.UUID

object SessionManager {
    val loginState = MutableLiveData<Any?>()
    /**
     * The JvmName keeps the property's Java accessors from clashing with the getSessionId function
     * further down.
     */
    @get:JvmName("sessionIdValue") @set:JvmName("sessionIdValue")
    var sessionId: String? = null
    /**
     * Set from the login token on save; while it is null, tokenInfo builds a token from loginItem
     * instead.
     */
    var tokenExpiry: AuthToken? = null
    /** The stored login: tokens and the user JSON. */
    var loginItem: FormItem? = null
    var maxWidth:Int = 1280
    var maxHeight:Int = 1024

    /**
     * Logs the base host's cookies before and after removing every cookie, so the debug log shows
     * what the removal did.
     */
    fun clearCookies() {
        val cookieManager = CookieManager.getInstance()
        val cookieRemote =
            ApiConfig.baseUrl
        ResourceUtils.logDebug(
            "Before clean: ",
            AppUtils.nullToEmpty(cookieManager.getCookie(cookieRemote)),
            "msg"
        )
        GlobalAccess.getInstance()!!
        CookieManager.getInstance().removeAllCookies(null)
        ResourceUtils.logDebug(
            "After clean: ",
            AppUtils.nullToEmpty(
                CookieManager.getInstance().getCookie(
                    cookieRemote
                )
            ),
            "msg"
        )
        GlobalAccess.getInstance()!!
    }

    /**
     * Saved strings are cleared first, then address clearing is started, and the in-memory fields
     * are reset last.
     */
    fun logout() {
        ViewFinder.saveString(null, "com.pelnelio.scm.login_token")
        ViewFinder.saveString(null, "com.pelnelio.scm.refresh_token")
        ViewFinder.saveString(null, "com.pelnelio.scm.KEY_LOGIN_DATA_DATA")
        // Launched and not awaited, so logout returns before the stored addresses are actually
        // cleared.
        CoroutineLauncher.launch(IoDispatcher.dispatcher) { clearServiceAddresses() }
        SelectedAccountHolder.selectedAccount = null
        clearCookies()
        // With loginItem null, the next userSession read reparses whatever is saved at that
        // moment.
        loginItem = null
        sessionId = null
        tokenExpiry = null
    }

    fun generateSessionId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * expiresAt is read as a lifetime in seconds and compared with the seconds elapsed since
     * issuedAt, which is in milliseconds. At least 10 seconds must remain: e.g. expiresAt 3600
     * with 3595 s elapsed leaves 5, so the session is invalid. An expiresAt of 0 never expires,
     * and no token at all is invalid.
     */
    fun isSessionValid(): Boolean {
        if (tokenInfo == null) return false
        if (tokenInfo!!.expiresAt != 0L) {
            val expiresAt = tokenInfo!!.expiresAt
            val sec = (System.currentTimeMillis() - tokenInfo!!.issuedAt) / 1000
            if (expiresAt - sec < 10) {
                return false
            }
        }
        return true
    }

    /**
     * Empty string when there is no session or no user id.
     */
    val userId: String
        @JvmName("userIdValue") get() {
            val session = userSession
            return AppUtils.nullToEmpty(session?.userId)
        }
    /**
     * Parses the saved login JSON on first access and caches it in loginItem. When nothing is
     * saved, the JSON is empty.
     */
    val userSession: UserSession?
        @JvmName("userSessionValue") get() {
            // loginItem is reparsed only while it is null, so saved changes show up only after
            // logout or saveLoginData replaces it.
            if (loginItem == null) loginItem = AccountInformationParser.parse(
                JSONObject(
                    ViewFinder.loadString(
                        "{}",
                        "com.pelnelio.scm.KEY_LOGIN_DATA_DATA"
                    ) as String
                )
            )
            // The session is the parsed item's validator, so a parse result without one reads as
            // logged out.
            return loginItem?.validator
        }

    /**
     * Empty when logged out. Otherwise it returns the stored id, or a fresh random id that is not
     * stored, so two calls without a saved id give different keys.
     */
    fun getSessionKey(): String {
        return if (loggedIn) {
            return if (AppUtils.hasText(sessionId)) AppUtils.nullToEmpty(
                sessionId
            ) else generateSessionId()
        } else ""
    }

    /**
     * Reading this may parse the saved JSON, since it goes through userSession.
     */
    val loggedIn: Boolean
        get() = userSession != null

    /**
     * The FormItem's hint, defaultValue and placeholder carry the login token, the refresh token
     * and the user JSON respectively.
     */
    fun saveLoginData(data: FormItem) {
        ViewFinder.saveString(
            data.hint,
            "com.pelnelio.scm.login_token"
        )
        ViewFinder.saveString(
            data.defaultValue,
            "com.pelnelio.scm.refresh_token"
        )
        ViewFinder.saveString(
            data.placeholder,
            "com.pelnelio.scm.KEY_LOGIN_DATA_DATA"
        )
        // Reloads from storage instead of reusing the data argument, so loginItem always matches
        // what was just persisted.
        loginItem = null
        loginItem = AccountInformationParser.parse(
            JSONObject(
                ViewFinder.loadString(
                    "{}",
                    "com.pelnelio.scm.KEY_LOGIN_DATA_DATA"
                ) as String
            )
        )
        // tokenExpiry is replaced only when a login token is present; otherwise the previous value
        // stays.
        if (AppUtils.hasText(data.hint)) tokenExpiry = AuthToken(data.hint!!, data.errorText)
        // Every save starts a new session id.
        sessionId = generateSessionId()
        GlobalAccess.getInstance()!!
    }

    /**
     * Prefers the stored tokenExpiry. Otherwise loggedIn is checked first, which fills loginItem,
     * so the fallback token is built from a parsed item's hint and errorText. This fallback is
     * created anew on each read and is not cached.
     */
    val tokenInfo: AuthToken?
        @JvmName("tokenInfoValue") get() {
            var tokenInfo = tokenExpiry
            if (tokenInfo == null && loggedIn) tokenInfo = AuthToken(
                AppUtils.nullToEmpty(
                    loginItem?.hint
                ), AppUtils.nullToEmpty(loginItem?.errorText)
            )
            return tokenInfo
        }

    /**
     * Writes userDetails under "user" in the stored JSON, starting from {} when it is empty, then
     * saves the whole item again. That save reparses it and issues a new session id. loginItem is
     * read directly, so nothing happens if userSession has not been read yet.
     */
    fun updateUserData(userData:UserSession){
        val item = loginItem
        if (item != null) {
            val userString = if (AppUtils.hasText(item.placeholder)) item.placeholder else "{}"
            val jsonUser = JSONObject(userString)
            jsonUser.put("user", userData.userDetails)
            item.placeholder = jsonUser.toString()
        }
        loginItem?.let { saveLoginData(it) }
    }

    // The session under the names the app's files ask for it.

    @JvmStatic fun isLoggedIn(): Boolean = loggedIn
    /**
     * Java sees this property as isLoggedInValue, which keeps it apart from the isLoggedIn
     * function above.
     */
    val isLoggedIn: Boolean
        @JvmName("isLoggedInValue") get() = loggedIn
    @JvmStatic fun hasLoginData(): Boolean = loggedIn
    /**
     * Returns the object itself, for callers that expect a getInstance-style accessor.
     */
    @JvmStatic fun getInstance(): SessionManager = this

    /** The signed-in user, or null when logged out. */
    @JvmStatic fun getLoginData(): UserSession? = userSession
    /** The signed-in user (the user of the stored login), or null when logged out. */
    val loginData: UserSession?
        @JvmName("loginDataValue") get() = userSession
    @JvmStatic fun getUserSession(): UserSession? = userSession
    @JvmStatic fun getUser(): UserSession? = userSession
    @JvmStatic fun currentUser(): UserSession? = userSession
    @JvmStatic fun getCurrentUser(): UserSession? = userSession
    @JvmStatic fun getUserProfile(): UserSession? = userSession
    @JvmStatic fun getUserDetails(): UserSession? = userSession
    @JvmStatic fun getData(): UserSession? = userSession
    /**
     * Gives an empty string in place of null when logged out or when the field is missing.
     */
    @JvmStatic fun getFirstName(): String = userSession?.firstName.orEmpty()
    @JvmStatic fun getContactPhone(): String = userSession?.phoneNumber.orEmpty()
    @JvmStatic fun getPhoneNumber(): String = userSession?.phoneNumber.orEmpty()
    val primaryPhone: String get() = userSession?.phoneNumber.orEmpty()

    @JvmStatic fun getUserId(): String = userId
    @JvmStatic fun getTokenInfo(): AuthToken? = tokenInfo
    val authTokens: AuthToken? get() = tokenInfo
    @JvmStatic fun getSessionId(): String? = sessionId
    @JvmStatic fun createSessionId(): String = generateSessionId()
    /**
     * Like createSessionId, this gives a fresh id on every call, not the stored one.
     */
    @JvmStatic fun fallbackSessionId(): String = generateSessionId()
    @JvmStatic fun clearSession() = logout()

    /** Emits whenever the login state changes (the same stream as loginState). */
    val userLiveData: MutableLiveData<Any?> get() = loginState

    val screenWidth: Int get() = maxWidth
    val screenHeight: Int get() = maxHeight

    /** The selected service account of the signed-in user. */
    @JvmStatic fun getCurrentAccount() = FormDataUtils.getCurrentAccount()
    @JvmStatic fun getSelectedAccount() = FormDataUtils.getCurrentAccount()
    /**
     * Empty when no account is selected.
     */
    @JvmStatic fun getSelectedAccountNumber(): String = FormDataUtils.getCurrentAccount()?.getServiceAccountNumber().orEmpty()
    @JvmStatic fun getAccountNumber(): String = getSelectedAccountNumber()
    @JvmStatic fun currentAccountId(): String = getSelectedAccountNumber()
    @JvmStatic fun getAccountTypeCode(): Int = FormDataUtils.getAccountTypeCode()

    /** The stored service accounts. */
    suspend fun getAccounts(): List<app.account2.CustomerAccount> = app.data.sync.loadServiceAddresses()

    /** The saved payment method token of the payment in progress (PaymentMethodViewModel sets it). */
    @JvmStatic
    var paymentToken: AuthToken? = null

    /** Who the payment requests are made for: the payment token (its id is the access token). */
    @JvmStatic
    fun getCustomerInfo(): AuthToken? = paymentToken

    /** The session label of an analytics event (a fresh session id, as generateSessionId). */
    @JvmStatic
    fun getEventLabel(): String = generateSessionId()

    /** Forgets the chat conversation: its uniqueId cookie on the chat host is expired. */
    @JvmStatic
    fun clearConversation() {
        CookieManager.getInstance().setCookie(app.factory2.ApiPins.cookieUrl, "uniqueId=; Max-Age=0")
    }
}
