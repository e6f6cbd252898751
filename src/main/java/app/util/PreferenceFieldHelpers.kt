package app.util

import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

/*
 * Top-level forms of AppUtils' text and number helpers, as the notification preference screens
 * import them (app.util.isNotEmpty, app.util.sanitize ...), and the styling of their dialogs.
 */

fun isNotEmpty(value: CharSequence?): Boolean = AppUtils.isNotEmpty(value)

fun isEmptyValue(value: CharSequence?): Boolean = AppUtils.isEmptyValue(value)

fun sanitize(value: Any?): String = AppUtils.sanitize(value)

fun parseDoubleOrDefault(value: String?, fallback: Double): Double = AppUtils.parseDoubleOrDefault(value, fallback)

/** The stored value as the field shows it. */
fun toDisplayValue(value: Any?): String = AppUtils.toDisplayValue(value)

/** The amount typed into a threshold field (0 when it is not a number). */
fun validateAmount(value: String?): Double = AppUtils.validateAmount(value)

fun setupTabLayout(tabs: TabLayout) = AppUtils.setupTabLayout(tabs)

/** Whether the text has something besides spaces. */
fun String?.isValidText(): Boolean = AppUtils.isValidText(this)

/** Whether the text is missing or empty. */
fun String?.isEmptyText(): Boolean = AppUtils.isEmptyText(this)

/** A time as the preference service stores it: trimmed, its AM/PM marker upper-cased ("9:30 PM"). */
fun String?.formatInput(): String = this?.trim()?.uppercase(java.util.Locale.US) ?: ""

/** Gives a dialog's buttons the utility's button colour (UiHelper.getButtonColor), as the app's other screens show them. */
fun applyLayoutStyle(view: View) {
    if (view is MaterialButton) {
        val color = runCatching { android.graphics.Color.parseColor(UiHelper.getButtonColor()) }.getOrNull() ?: return
        view.backgroundTintList = android.content.res.ColorStateList.valueOf(color)
    } else if (view is ViewGroup) {
        for (i in 0 until view.childCount) applyLayoutStyle(view.getChildAt(i))
    }
}
