package app.account4

import accountselector.ItemSelectedListener
import androidx.fragment.app.DialogFragment

/**
 * Saves the dialog so updateNickName can later close it, then sends the chosen nickname.
 */
class EmailDialogResultListener(private val owner: AccountInfoFragment) : ItemSelectedListener {
    override fun onItemSelected(itemType: String, payload: String?, extra: String?, dialogFragment: DialogFragment) {
        owner.nickNameDialog = dialogFragment
        owner.updateNickName(payload.orEmpty())
    }
}
