package app.account.guest

import android.view.View
import android.view.ViewGroup
import app.adapterdelegate.DelegatedAdapter
import app.guestuser.adapter.GuestRowListener
import app.guestuser.adapter.ModuleData
import app.guestuser.adapter.ModuleFactory
import app.guestuser.adapter.PrimaryModule
import app.guestuser.adapter.SecondaryModule

/**
 * The rows of the guest list: a guest whose invitation expired gets the secondary row, every other
 * guest the primary one; a row's menu asks the list to edit, remove or re-invite the guest.
 */
class GuestRowBinder(private val fragment: GuestUserFragment) : DelegatedAdapter.RowBinder, GuestRowListener {

    override fun isForItem(item: Any?): Boolean = item is ModuleData

    override fun createRow(parent: ViewGroup): View = PrimaryModule().createRow(parent)

    override fun bindRow(row: View, item: Any?, position: Int) {
        val data = item as ModuleData
        val module = if (data.guestUser.status == 3) ModuleFactory.ALT_FACTORY() else ModuleFactory.DEFAULT_FACTORY()
        when (module) {
            is PrimaryModule -> module.bind(row, data, this)
            is SecondaryModule -> module.bind(row, data, this)
        }
    }

    override fun onMenuSelected(action: String, data: ModuleData) {
        val guest = data.guestUser
        when (action) {
            "edit" -> fragment.guestViewModel.openUserForm.value = guest
            "remove" -> fragment.guestViewModel.setRevokeUser.value = guest
            "resent_activation" -> {
                fragment.selectedUser = guest
                fragment.resendInvitation(guest)
            }
        }
    }
}
