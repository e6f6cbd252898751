package app.base

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.account4.AccountFragment

/**
 * The activity-result callback of the screens that start another screen for a result; [kind] picks
 * the screen held in [target] and what it does with the result.
 */
class ResultDispatcher<O>(private val target: Any, private val kind: Int) : ActivityResultCallback<O> {

    override fun onActivityResult(result: O) {
        when (kind) {
            // An account linked on the new-account screen: the account list is fetched again.
            6 -> if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                (target as AccountFragment).fetchAccountAddresses()
            }
        }
    }
}
