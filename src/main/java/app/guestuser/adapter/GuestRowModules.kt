package app.guestuser.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.SessionManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/** What a guest row's menu reports: the chosen entry ("edit", "remove", "resent_activation") and the row's guest. */
fun interface GuestRowListener {
    fun onMenuSelected(action: String, data: ModuleData)
}

/** Fills a guest row (item_guest_user): name, e-mail, role, status and the menu with the entries [menu] allows. */
private fun bindGuestRow(row: View, item: ModuleData, listener: GuestRowListener, allowEdit: Boolean, allowRemove: Boolean, allowResend: Boolean) {
    val guest = item.guestUser
    row.findViewById<SCMTextView>(R.id.tvGuestName)!!.text = listOf(guest.firstName, guest.lastName).filter { it.isNotBlank() }.joinToString(" ")
    row.findViewById<SCMTextView>(R.id.tvGuestEmail)!!.text = guest.email
    row.findViewById<SCMTextView>(R.id.tvGuestRole)!!.text = guest.roleName
    row.findViewById<SCMTextView>(R.id.tvGuestStatus)!!.text = guest.statusName
    val menu = row.findViewById<IconTextView>(R.id.ivGuestMenu)!!
    menu.visibility = if (allowEdit || allowRemove || allowResend) View.VISIBLE else View.GONE
    menu.setOnClickListener(ModuleMenuClickListener(allowEdit, allowRemove, allowResend, listener, item))
}

private fun inflateGuestRow(parent: ViewGroup): View =
    LayoutInflater.from(parent.context).inflate(R.layout.item_guest_user, parent, false)

/** The owner may change the guests of the selected account when it is enabled and the owner's own. */
private fun ownerMayManage(): Boolean {
    val account = SessionManager.getCurrentAccount() ?: return false
    return account.enabled && !account.isNotOwner()
}

/**
 * The row of a guest whose access is open (invited, status 0, or active, status 1): the owner can
 * edit the role and access period, remove the guest, and send an unanswered invitation again.
 */
class PrimaryModule {
    fun createRow(parent: ViewGroup): View = inflateGuestRow(parent)

    fun bind(row: View, item: ModuleData, listener: GuestRowListener) {
        val manage = ownerMayManage()
        bindGuestRow(row, item, listener, manage, manage, manage && item.guestUser.status == 0)
    }
}

/** The row of a guest whose invitation expired (status 3): it can only be removed. */
class SecondaryModule {
    fun createRow(parent: ViewGroup): View = inflateGuestRow(parent)

    fun bind(row: View, item: ModuleData, listener: GuestRowListener) =
        bindGuestRow(row, item, listener, false, ownerMayManage(), false)
}
