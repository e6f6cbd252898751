package app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.account2.CustomerAccount
import app.util4.StringResolver

/**
 * The form, account and label helpers of FormDataUtils and UiHelper under the names some screens
 * call them by (Utility.x(...)).
 */
object Utility {
    @JvmStatic fun getLabelText(resId: Int): String = StringResolver.resolve(resId, resId)
    @JvmStatic fun getLabelText(key: Int, fallback: Int): String = StringResolver.resolve(key, fallback)
    @JvmStatic fun getLabelById(resId: Int): String = StringResolver.resolve(resId, resId)
    @JvmStatic fun getIntegerResource(resId: Int): Int = FormDataUtils.getIntResource(resId)
    @JvmStatic fun getCurrencySymbol(): String = FormDataUtils.getCurrencySymbol()
    @JvmStatic fun getDistanceUnit(): String = FormDataUtils.getDistanceUnit()
    @get:JvmName("distanceUnitValue")
    val distanceUnit: String get() = FormDataUtils.getDistanceUnit()
    @JvmStatic fun getDisplayDateFormat(): String = FormDataUtils.getLongDatePattern()
    @JvmStatic fun getInputDateFormat(): String = FormDataUtils.getDatePattern()

    @JvmStatic fun getCurrentAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()
    @JvmStatic fun getDefaultAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()
    @JvmStatic fun getSelectedAccount(): CustomerAccount? = FormDataUtils.getCurrentAccount()
    @JvmStatic fun hasPermission(right: String): Boolean = FormDataUtils.hasRolePermission(right)
    @JvmStatic fun getAccountTypeCode(): Int = FormDataUtils.getAccountTypeCode()
    @JvmStatic fun isFeatureEnabled(feature: String): Boolean = FormDataUtils.containsCachedValue(feature)

    @JvmStatic fun applyMask(text: String?, mask: String): String = UiHelper.applyMask(text.orEmpty(), mask)
    @JvmStatic fun formatWithTemplate(text: String?, mask: String): String = UiHelper.applyMask(text.orEmpty(), mask)
    @JvmStatic fun formatPhone(text: String?): String = text.formatPhoneDisplay()

    @JvmStatic fun showTooltip(view: View, text: String?, iconResId: Int) = FormDataUtils.showTooltip(view, text, iconResId)
    @JvmStatic fun applyClickEffect(view: View) = view.setRippleForeground()
    @JvmStatic fun loadFormSections(rawResId: Int) = FormDataUtils.loadStepConfigs(rawResId)

    /** Makes the first occurrence of linkText clickable; the action gets the tapped view. */
    @JvmStatic
    fun setClickableText(view: TextView, text: String, linkText: String, action: (View) -> Unit) =
        FormDataUtils.setClickableSpan(view, text, linkText, action)

    @JvmStatic
    fun replaceFragment(manager: FragmentManager, fragment: Fragment, tag: String, inflate: Boolean, addToBackStack: Boolean) =
        FormDataUtils.replaceFragment(manager, fragment, tag, inflate, addToBackStack)

    @JvmStatic fun logout(activity: Activity) = UiHelper.logout(activity)
}
