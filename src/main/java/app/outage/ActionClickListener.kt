package app.outage

import android.view.View

/**
 * actionId 0 closes the current page. Any other value checks the form and looks the account up.
 */
class ActionClickListener(private val fragment: ReportOutageFragment, private val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val modal = fragment.changePageCallback
                modal?.onBackClicked()
            }
            else -> {
                // The account is looked up only when the account number and zip code pass their checks.
                if (fragment.validateForm()) {
                    fragment.fetchAccountValidation()
                }
            }
        }
    }
}
