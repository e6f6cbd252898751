/*
 * Result handler for a base activity, chosen by kind: 0 always logs out, 1 logs out only on error
 * details tagged USER_BEHAVIOR, and other kinds show the maintenance dialog.
 */
package app.base

import app.error2.ApiErrorDetails
import app.result.Resource

class ResultCallback(private val owner: BaseActivity, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        if (kind == 0) {
            result as Resource<*>
            owner.logout()
        } else if (kind == 1) {
            // Null details skip the tag check, so nothing happens.
            val details = (result as Resource<*>).data() as ApiErrorDetails?
            if (details != null) {
                if (details.tag == "USER_BEHAVIOR") {
                    owner.logout()
                }
            }
        } else {
            result as Resource<*>
            owner.dismissProgressDialog()
            BaseActivity.showMaintenanceDialog(owner)
        }
    }
}
