/*
 * Passes the text from the nickname dialog to updateNickName, first storing the dialog so that
 * SettingsClickListener kind 6 can dismiss it.
 */
package app.account4

import accountselector.TextFieldResultListener
import androidx.fragment.app.DialogFragment

class EmailDialogResultListener(private val owner: AccountInfoFragment) : TextFieldResultListener {
    override fun onTextEntered(itemType: String, payload: String, extra: String, dialogFragment: DialogFragment) {
        owner.nickNameDialog = dialogFragment
        owner.updateNickName(payload.orEmpty())
    }
}
