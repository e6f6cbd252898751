package app.util

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util4.StringResolver
import java.util.NavigableMap
import java.util.TreeMap

/**
 * The label, session and number-suffix helpers that UiHelper calls by their short names
 * (AppHelper, SimpleViewHolder, PresenterHolder, DefaultLocationProvider).
 */
object AppHelper {
    /** The multilingual label of the key, else the default text. */
    @JvmStatic fun getLabel(key: String, defaultText: String): String = StringResolver.getLabel(key, defaultText).orEmpty()
    @JvmStatic fun getLabelText(resId: Int): String = StringResolver.resolve(resId, resId)
    @JvmStatic fun getLanguageCode(): String = FormDataUtils.getLanguageCode()
    @JvmStatic fun getToken(): String = FormDataUtils.getAuthorizationHeader()
    @JvmStatic fun getUserId(): String = FormDataUtils.getUserId()
    @JvmStatic fun getAppVersion(): String = FormDataUtils.getAppVersion()

    /** Makes the first occurrence of linkText clickable. */
    @JvmStatic
    fun setClickableText(view: TextView, text: String, linkText: String, listener: View.OnClickListener) =
        FormDataUtils.setClickableSpan(view, text, linkText) { listener.onClick(it) }
}

/** Text checks of UiHelper. */
object SimpleViewHolder {
    @JvmStatic fun hasValue(value: CharSequence?): Boolean = value?.toString().hasText
    @JvmStatic fun orEmptyText(value: String?): String = value ?: ""

    /** Whether a stored setting is missing: null, blank or the text "null". */
    @JvmStatic fun isAnyUndefined(value: String?): Boolean = !value.hasText

    /** Gives every text in the view tree that uses the default theme colour the app's theme colour. */
    @JvmStatic
    fun prepareViews(root: View) {
        if (root is TextView && UiHelper.isThemeColor(root.currentTextColor)) UiHelper.applyThemeColor(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) prepareViews(root.getChildAt(i))
    }
}

/** The signed-in session, as UiHelper's logout reads and clears it. */
typealias PresenterHolder = SessionManager

/** The suffixes of abbreviated amounts (1.5K, 2M ...) by the value they start at. */
object DefaultLocationProvider {
    const val SUFFIX_THOUSAND = "K"
    const val SUFFIX_MILLION = "M"
    const val SUFFIX_BILLION = "B"
    const val SUFFIX_TRILLION = "T"
    const val SUFFIX_QUADRILLION = "P"
    const val SUFFIX_QUINTILLION = "E"

    @JvmField
    val suffixes: NavigableMap<Double, String> = TreeMap<Double, String>().apply {
        put(1_000.0, SUFFIX_THOUSAND)
        put(1_000_000.0, SUFFIX_MILLION)
        put(1_000_000_000.0, SUFFIX_BILLION)
        put(1_000_000_000_000.0, SUFFIX_TRILLION)
        put(1_000_000_000_000_000.0, SUFFIX_QUADRILLION)
        put(1_000_000_000_000_000_000.0, SUFFIX_QUINTILLION)
    }
}

/** The ThemeConfiguration rows (ConfigID) that hold the utility's theme and button colours. */
const val THEME_COLOR_CONFIG_ID = 1
const val BUTTON_COLOR_CONFIG_ID = 2

/** What a custom snackbar tells its listener (shown, dismissed). */
typealias ToastCallback = com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback<com.google.android.material.snackbar.Snackbar>

/** The endpoint of UiHelper's log-out request (LOGOUT_TAG; the reply is read by app.tfa.AccountRepository). */
object ApiUrls {
    const val LOGOUT_URL = net.ralmero.ApiConfig.userManagementServiceUrl + "api/1/users/Logout"
}
