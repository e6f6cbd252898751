package app.util

import android.webkit.CookieManager
import androidx.lifecycle.MutableLiveData
import app.util5.SelectedAccountHolder
import app.coroutines.CoroutineLauncher
import coroutines2.IoDispatcher
import app.data.sync.ClearServiceAddresses
import app.logging.Log
import app.model2.FormItem
import app.model2.UserSession
import app.network.ApiUrlManager
import app.parser.AccountInformationParser
import app.payment.AuthToken
import app.views.ViewFinder
import com.pelnelio.scm.application.GlobalAccess
import org.json.JSONObject
import java.util.UUID

object SessionManager {
    val loginState = MutableLiveData<Any?>()
    var sessionId: String? = null
    var tokenExpiry: AuthToken? = null
    var loginData: FormItem? = null
    var maxWidth:Int = 1280
    var maxHeight:Int = 1024

    /**
     * Removes every cookie, not only those for baseUrl; that URL is used only to log cookies
     * before and after removal.
     */
    fun clearCookies() {
        val cookieManager = CookieManager.getInstance()
        val cookieRemote =
            ApiUrlManager.baseUrl
        Log.msg(
            "Before clean: ",
            AppUtils.nullToEmpty(cookieManager.getCookie(cookieRemote)),
            "msg"
        )
        GlobalAccess.getInstance()!!
        CookieManager.getInstance().removeAllCookies(null)
        Log.msg(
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
     * Clears the stored token and login JSON first, so the lazy userSession getter finds no saved
     * data and loggedIn turns false.
     */
    fun logout() {
        ViewFinder.saveString(null, "com.pelnelio.scm.login_token")
        ViewFinder.saveString(null, "com.pelnelio.scm.KEY_LOGIN_DATA_DATA")
        CoroutineLauncher.launch(
            IoDispatcher.dispatcher,
            ClearServiceAddresses(2, null)
        )
        SelectedAccountHolder.selectedAccount = null
        clearCookies()
        loginData = null
        sessionId = null
        tokenExpiry = null
    }

    fun generateSessionId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * expiresAt is a lifetime in seconds counted from issuedAt. For example, with expiresAt 3600
     * and 3595 s elapsed, 5 s remain, under the 10 s margin, so the session is invalid. An
     * expiresAt of 0 never expires.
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

    val userId: String
        get() {
            val session = userSession
            return AppUtils.nullToEmpty(session?.userId)
        }
    /**
     * Parses the saved login JSON on first access and caches it in loginData. When nothing is
     * saved, the JSON is empty.
     */
    val userSession: UserSession?
        get() {
            if (loginData == null) loginData = AccountInformationParser.parse(
                JSONObject(
                    ViewFinder.loadString(
                        "{}",
                        "com.pelnelio.scm.KEY_LOGIN_DATA_DATA"
                    ) as String
                )
            )
            return loginData?.validator
        }

    /**
     * Returns an empty string when logged out. When there is no stored sessionId, it returns a new
     * UUID on each call without saving it.
     */
    fun getSessionKey(): String {
        return if (loggedIn) {
            return if (AppUtils.hasText(sessionId)) AppUtils.nullToEmpty(
                sessionId
            ) else generateSessionId()
        } else ""
    }

    val loggedIn: Boolean
        get() = userSession != null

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
        // Reloads from storage instead of reusing the data argument, so loginData always matches
        // what was just persisted.
        loginData = null
        loginData = AccountInformationParser.parse(
            JSONObject(
                ViewFinder.loadString(
                    "{}",
                    "com.pelnelio.scm.KEY_LOGIN_DATA_DATA"
                ) as String
            )
        )
        // tokenExpiry is replaced only when the new hint has text; otherwise the previous token
        // object is kept.
        if (AppUtils.hasText(data.hint)) tokenExpiry = AuthToken(data.hint!!, data.errorText)
        sessionId = generateSessionId()
        GlobalAccess.getInstance()!!
    }

    val tokenInfo: AuthToken?
        get() {
            var tokenInfo = tokenExpiry
            // Builds a token from the stored login data when none was saved in this process, for
            // example after the process restarts.
            if (tokenInfo == null && loggedIn) tokenInfo = AuthToken(
                AppUtils.nullToEmpty(
                    loginData?.hint
                ), AppUtils.nullToEmpty(loginData?.errorText)
            )
            return tokenInfo
        }

    /**
     * Merges the user details into the stored JSON under the "user" key and then saves it again.
     * Nothing happens when no login data is loaded.
     */
    fun updateUserData(userData:UserSession){
        val item = loginData
        if (item != null) {
            val userString = if (AppUtils.hasText(item.placeholder)) item.placeholder else "{}"
            val jsonUser = JSONObject(userString)
            jsonUser.put("user", userData.userDetails)
            item.placeholder = jsonUser.toString()
        }
        loginData?.let { saveLoginData(it) }
    }
}
