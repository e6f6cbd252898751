package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.account2.CustomerAccount
import app.util4.StringResolver
import com.pelnelio.scm.application.GlobalAccess
import net.ralmero.ApiConfig

/**
 * Links and pages of the app's support (help, terms, the app store, settings) and, through
 * [helper], the app-wide form and account helpers, reachable as SupportLinks.x(...).
 */
abstract class SupportLinks {
    companion object {
        @JvmField
        val helper: FormDataUtils = FormDataUtils

        @JvmField
        val imageUrl: String

        const val helpUrl = "https://portal.example/Portal/Help?mobilefaq=1"
        const val termsUrl = "https://portal.example/Portal/Term?mobilefaq=1"

        init {
            val str = ApiConfig.baseUrl
            // Built once when the class loads, from ApiConfig.baseUrl, so later changes to it are not
            // seen.
            imageUrl = str + "/77fc0d9d143762c9c5ac372106a6d99c.jpg"
        }

        @JvmStatic fun getCurrentAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()
        @get:JvmName("currentAccountValue")
        val currentAccount: CustomerAccount? get() = FormDataUtils.getCurrentAccount()
        val userId: String get() = FormDataUtils.getUserId()
        @get:JvmName("languageCodeValue")
        val languageCode: String get() = FormDataUtils.getLanguageCode()
        @JvmStatic fun getLanguageCode(): String = FormDataUtils.getLanguageCode()
        @JvmStatic fun is24HourFormat(): Boolean = FormDataUtils.is24HourFormat()
        val currencySymbol: String get() = FormDataUtils.getCurrencySymbol()
        @JvmStatic fun isFeatureEnabled(feature: String): Boolean = FormDataUtils.containsCachedValue(feature)
        @JvmStatic fun getDeviceName(): String = FormDataUtils.getDeviceName()
        @JvmStatic fun getCustomerServiceEmail(): String = FormDataUtils.getSupportInfo()

        @JvmStatic fun getStringResource(key: Int, fallback: Int): String = StringResolver.resolve(key, fallback)
        @JvmStatic fun resolveString(key: Int, fallback: Int): String = StringResolver.resolve(key, fallback)
        @JvmStatic fun getLabelText(resId: Int): String = StringResolver.resolve(resId, resId)
        @JvmStatic fun getResourceString(resId: Int): String = FormDataUtils.getStringResource(resId)
        @JvmStatic fun getString(resId: Int): String = FormDataUtils.getStringResource(resId)
        @JvmStatic fun applyMask(text: String, mask: String): String = UiHelper.applyMask(text, mask)

        @JvmStatic
        fun addFragment(manager: FragmentManager, fragment: Fragment, tag: String, inflate: Boolean, addToBackStack: Boolean) =
            FormDataUtils.replaceFragment(manager, fragment, tag, inflate, addToBackStack)

        @JvmStatic
        fun replaceFragment(manager: FragmentManager, fragment: Fragment, tag: String, inflate: Boolean, addToBackStack: Boolean) =
            FormDataUtils.replaceFragment(manager, fragment, tag, inflate, addToBackStack)

        @JvmStatic
        fun loadFragment(manager: FragmentManager, fragment: Fragment, tag: String, inflate: Boolean, addToBackStack: Boolean) =
            FormDataUtils.replaceFragment(manager, fragment, tag, inflate, addToBackStack)

        @JvmStatic fun openPdfViewer(context: Context, pdf: String?, title: String) = FormDataUtils.openPdfViewer(context, pdf, title)

        /** Opens the saved PDF file in the viewer (dataType 2 is a local file path). */
        @JvmStatic
        fun openPdfFile(file: java.io.File, context: Context, title: String, dataType: Int, showTitle: Boolean) {
            val launcher = model.PdfViewerLauncher(context)
            launcher.title = if (showTitle) title else ""
            launcher.dataType = dataType
            launcher.data = file.absolutePath
            launcher.start()
        }

        @JvmStatic
        fun setClickableSpan(textView: TextView, text: String, linkString: String, onClick: (View) -> Unit) =
            FormDataUtils.setClickableSpan(textView, text, linkString, onClick)

        @JvmStatic fun showAlertDialog(activity: Activity) = FormDataUtils.showAlertDialog(activity)

        /** The session has expired on the server: the time-out prompt logs the user out. */
        @JvmStatic fun handleSessionExpired(activity: Activity) = GlobalAccess.instance.showSessionTimeout(activity, false)

        /** Opens the system settings page of this app (to grant a denied permission). */
        @JvmStatic
        fun openAppSettings(activity: Activity) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            activity.startActivity(intent)
        }
    }
}
