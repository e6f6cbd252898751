package arrears

import android.view.View
import app.account.guest.GuestUserFragment

/**
 * The guest user list under the name CallbackAdapter kind 4 (its labels-loaded branch) uses for it.
 */
typealias ResolveArrearsBEFragment = GuestUserFragment

/** The invite link in the guest list's description (kind 4): opens an empty invitation form. */
class ArrearsClickHandler(private val fragment: GuestUserFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 4) fragment.openGuestUserForm(null)
    }
}
