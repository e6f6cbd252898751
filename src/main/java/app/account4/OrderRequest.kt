package app.account4

import android.view.View
import app.account2.CustomerAccount
import app.binding.ClickHandler
import app.util4.StringResolver
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Binds one row of the service account list (item_service_account): nickname, number and address,
 * and either the default mark or the make-default action; a tap on the row opens the account.
 */
class OrderRequest {

    fun bind(view: View, account: CustomerAccount, clicks: ClickHandler<AccountFragment>?) {
        val nickName = view.findViewById<SCMTextView>(R.id.tvNickName)!!
        nickName.text = account.accountNickName
        nickName.visibility = if (account.accountNickName.isBlank()) View.GONE else View.VISIBLE
        view.findViewById<SCMTextView>(R.id.tvAccountNumber)!!.text = account.serviceAccountNumber
        view.findViewById<SCMTextView>(R.id.tvAddress)!!.text = account.toString()
        view.isSelected = account.isSelected
        val makeDefault = view.findViewById<SCMTextView>(R.id.tvMakeDefault)!!
        if (account.defaultAccount) {
            // The default account is marked instead of offering to make it default again.
            makeDefault.text = StringResolver.resolve(2131953268, 2131953269)
            makeDefault.setOnClickListener(null)
        } else {
            makeDefault.text = StringResolver.resolve(2131951861, 2131951862)
            makeDefault.setOnClickListener(ServiceAddressClickListener(clicks, account, 0))
        }
        view.setOnClickListener(ServiceAddressClickListener(clicks, account, 1))
    }
}
