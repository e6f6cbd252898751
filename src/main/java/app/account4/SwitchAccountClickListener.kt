/*
 * Handles clicks on AccountFragment, and the action code picks the response. Code 0 opens the
 * new-service-account screen for a result, with an empty Bundle. Codes 1 and 2 only log a
 * cancelled make-default event. Any other code reloads the account addresses.
 */
package app.account4

import android.os.Bundle
import android.view.View
import app.util5.SelectedAccountHolder

class SwitchAccountClickListener(
    private val fragment: AccountFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = this.fragment
        when (this.action) {
            0 -> {
                val bundle = Bundle()
                val createIntent = SelectedAccountHolder.createIntent(
                    fragment.requireActivity(),
                    "SERVICE_ACCOUNT_NEW",
                    bundle
                )
                // Launched through the fragment's result launcher, so what comes back is handled
                // by that launcher's callback.
                fragment.resultLauncher.launch(createIntent)
            }

            // Codes 1 and 2 serve the two non-confirm buttons of the make-default sheet in
            // ServiceAddressClickListener and behave the same.
            1 ->
                AccountFragment.logAccountEvent(
                    fragment,
                    "",
                    "Cancelled Set Default"
                )

            2 ->
                AccountFragment.logAccountEvent(
                    fragment,
                    "",
                    "Cancelled Set Default"
                )

            else -> fragment.fetchAccountAddresses()
        }
    }
}
