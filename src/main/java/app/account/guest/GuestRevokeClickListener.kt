/*
 * Handles taps on a guest user's revoke prompt. One mode sends a revoke request for that guest
 * through the fragment's view model repository, and the other only logs that the removal was
 * cancelled. Which mode applies depends only on the order of the constructor arguments.
 */
package app.account.guest

import android.view.View
import app.billing.parse.GuestUserEndpoints
import app.collections.CollectionUtils
import app.util.AppUtils
import app.util.SessionManager
import guestaccess.GuestUser
import org.json.JSONArray

/**
 * kind 0 takes the revoke path; every other value takes the cancel-logging path.
 */
class GuestRevokeClickListener private constructor(
    val kind: Int,
    val guestUser: GuestUser,
    val fragment: GuestUserFragment
) : View.OnClickListener {

    /**
     * Putting guestUser first gives kind 1, the cancel path.
     */
    constructor(guestUser: GuestUser, fragment: GuestUserFragment) : this(1, guestUser, fragment)

    /**
     * Putting fragment first gives kind 0, the revoke path.
     */
    constructor(fragment: GuestUserFragment, guestUser: GuestUser) : this(0, guestUser, fragment)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // With no signed-in user, the tap does nothing: no loader is shown and no request
                // is sent.
                val user = SessionManager.getUser()
                if (user != null) {
                    // The guest is stored here so the result handler can name it and check its
                    // status after the revoke succeeds.
                    this.fragment.selectedGuestUser = this.guestUser
                    this.fragment.showLoader()
                    val viewModel = this.fragment.guestUserViewModel
                    val userId = user.userId
                    val guestIdentifiers = CollectionUtils.arrayListOf(this.guestUser.guestIdentifier)
                    val repository = viewModel.repository
                    val params = HashMap<String, Any>()
                    // The single identifier is sent inside a JSON array.
                    params["guestIdentifiers"] = JSONArray(guestIdentifiers)
                    params["uuid"] = userId
                    params["persona"] = 1
                    repository.makeRequest(GuestUserEndpoints.revokeGuestUserUrl, "REVOKE_GUEST_USER", params)
                }
            }

            else -> {
                this.fragment.trackEvent(
                    "",
                    "Remove guest user has been cancelled, <Guestuser : <{detailsPlaceHolder}>>".replace(
                        "{detailsPlaceHolder}",
                        AppUtils.toDisplayText(this.guestUser.firstName),
                        false
                    )
                )
            }
        }
    }
}
