/*
 * Relays a click on the login screen to LoginActivity.showError with the error detail's tag; every
 * action value takes the same path, and a null tag throws NullPointerException.
 */
package app.help

import android.view.View
import com.pelnelio.scm.module.login.view.LoginActivity
import app.error2.ApiErrorDetails

class ErrorDetailClickListener(
    private val activity: LoginActivity,
    private val errorDetail: ApiErrorDetails,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.showError(errorDetail.tag!!)
            }
            else -> {
                activity.showError(errorDetail.tag!!)
            }
        }
    }
}
