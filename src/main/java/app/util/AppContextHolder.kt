package app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.account2.CustomerAccount
import com.pelnelio.scm.application.GlobalAccess

/**
 * The application context and the app-wide state behind it (selected account, support contact,
 * features, role rights, currency) for code that has no screen at hand.
 */
object AppContextHolder {

    /** The form and account helpers that the app-wide lookups go through. */
    @JvmField val instance: FormDataUtils = FormDataUtils
    @JvmField val appManager: FormDataUtils = FormDataUtils
    @JvmField val accessControl: FormDataUtils = FormDataUtils

    @JvmStatic fun getAppContext(): Context = GlobalAccess.appContext
    @JvmStatic fun get(): Context = GlobalAccess.appContext
    @JvmStatic fun getContext(): Context = GlobalAccess.appContext

    @JvmStatic fun getStringResource(resId: Int): String = FormDataUtils.getStringResource(resId)
    @JvmStatic fun getCurrencySymbol(): String = FormDataUtils.getCurrencySymbol()
    @JvmStatic fun getUtilityId(): String = FormDataUtils.getUserId()
    @JvmStatic fun getSupportContact() = FormDataUtils.getSupportContact(FormDataUtils)

    @JvmStatic fun getCurrentAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()
    @JvmStatic fun getSelectedAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()
    @JvmStatic fun getDefaultAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()
    @JvmStatic fun getDefaultServiceAddress(): CustomerAccount? = FormDataUtils.getCurrentAccount()

    /** Whether the user has a single service account, so there is no other address to switch to. */
    @JvmStatic fun isSingleAddressMode(): Boolean = (resources.ResourceUtils.loadAccounts(2, null, null) as List<*>).size <= 1

    @JvmStatic fun isModuleEnabled(feature: String): Boolean = FormDataUtils.containsCachedValue(feature)
    @JvmStatic fun hasPermission(right: String): Boolean = FormDataUtils.hasRolePermission(right)

    /** Sets the text and makes its first occurrence of linkText (any case) clickable. */
    @JvmStatic
    fun setLinkText(textView: TextView, text: String, linkText: String, listener: View.OnClickListener) =
        FormDataUtils.setClickableSpan(textView, text, linkText) { listener.onClick(it) }

    @JvmStatic
    fun addFragment(manager: FragmentManager, fragment: Fragment, tag: String, inflate: Boolean, addToBackStack: Boolean) =
        FormDataUtils.replaceFragment(manager, fragment, tag, inflate, addToBackStack)

    @JvmStatic
    fun goToFragment(manager: FragmentManager, fragment: Fragment, tag: String, inflate: Boolean, addToBackStack: Boolean) =
        FormDataUtils.replaceFragment(manager, fragment, tag, inflate, addToBackStack)

    /** Shows the session-expired prompt that logs the user out. */
    @JvmStatic fun showSessionExpiredDialog(activity: Activity) = GlobalAccess.instance.showSessionTimeout(activity, false)
}
