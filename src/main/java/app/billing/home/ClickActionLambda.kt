/*
 * Click action that shows an alert dialog built from a resolved string. The string's placeholder
 * is replaced with the current UTC date in "MMMM dd, yyyy" form. Type 0 fills {date}, and any
 * other type fills {1}.
 */
package app.billing.home

import android.app.Activity
import android.view.View
import app.util.UiHelper
import app.util.formatUtcNow
import app.util4.StringResolver

internal class ClickActionLambda(
    private val view: View,
    private val actionType: Int
) : (View) -> Unit {
    override fun invoke(it: View) {
        when (actionType) {
            0 -> {
                val formattedDate = StringResolver.getString(2131954045, 2131954046)
                val date = formatUtcNow("MMMM dd, yyyy")
                val st = formattedDate.replace("{date}", date, false)
                // The clicked view's context must be an Activity, or the cast throws before the
                // dialog appears.
                UiHelper.showAlertDialog(st, view.context as Activity)
            }

            else -> {
                val errorMessage: String = StringResolver.getString(2131952527, 2131952529)
                val date1 = formatUtcNow("MMMM dd, yyyy")
                val str1 = errorMessage.replace("{1}", date1, false)
                UiHelper.showAlertDialog(str1, view.context as Activity)
            }
        }
    }
}
