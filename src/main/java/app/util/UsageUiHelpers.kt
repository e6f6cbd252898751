package app.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date

/*
 * Small view, text and date helpers of the usage and efficiency screens (top-level forms their
 * files import from app.util).
 */

/** Clears the time of day (midnight). */
fun Calendar.clearTime() = clearTime(this)

/** The date in pattern (device locale). */
fun Date.formatDate(pattern: String): String = formatDate(this, pattern, false)

/** The date text in pattern [from] written in pattern [to]; "NA" when it is empty. */
fun String.reformatDate(from: String, to: String): String = reformatDate(this, from, to, false)

/** Shows an option at full strength (it applies to the current selection). */
fun highlightView(view: View) {
    view.alpha = 1f
    view.isEnabled = true
}

/** Shows an option faded and disabled (it does not apply to the current selection). */
fun dimView(view: View) {
    view.alpha = 0.4f
    view.isEnabled = false
}

/** A new analytics session id. */
fun generateSessionId(): String = SessionManager.generateSessionId()

/** The whole number with grouping ("12,345"); [signed] keeps a minus sign, else the magnitude. */
fun formatInteger(value: Int, signed: Boolean): String =
    NumberFormat.getIntegerInstance().format(if (signed) value else kotlin.math.abs(value))

/** The number with two decimals at most ([dynamic]: no trailing zeros). */
fun formatNumber(value: Double, dynamic: Boolean): String = AppUtils.formatDecimal(value, dynamic)

/** The text, or empty for null. */
fun safeString(value: String?): String = value ?: ""

/** Opens the activity of a module (UiHelper.startModuleActivity). */
fun Context.startModuleActivity(moduleId: String, bundle: Bundle?) = UiHelper.startModuleActivity(this, moduleId, bundle)

/** A snackbar over the activity's content. */
@JvmOverloads
fun showActivitySnackbar(
    activity: Activity,
    message: String,
    duration: Int = 0,
    actionText: String? = null,
    actionListener: View.OnClickListener? = null
) = UiHelper.showActivitySnackbar(activity, message, duration, actionText, actionListener)

/** Hides the tab strip when it has one tab or none (nothing to switch between). */
fun TabLayout.needToForceHideComponent() {
    visibility = if (tabCount > 1) View.VISIBLE else View.GONE
}

/**
 * A picked card expiry in the form PaymentMethod.expiryDate keeps ("yyyyMM": isExpired and the
 * labels read it so, the payment and profile requests send it as ccExp).
 */
fun formatExpiryDate(yearMonth: String): String = yearMonth
