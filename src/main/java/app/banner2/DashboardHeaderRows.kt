package app.banner2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapterdelegate.DelegatedAdapter
import app.billing.home.TextModuleData
import app.util.FormDataUtils
import app.util.SessionManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The dashboard's header row (a TextModuleData, view type 1): the greeting with the user's first
 * name and the account the dashboard shows with its service address; a tap on the account opens the
 * account switch of [fragment].
 */
class DashboardHeaderRows(private val fragment: DashboardFragment) : DelegatedAdapter.RowBinder {

    override fun isForItem(item: Any?): Boolean = item is TextModuleData

    override fun createRow(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_header, parent, false)

    override fun bindRow(row: View, item: Any?, position: Int) {
        val name = SessionManager.getLoginData()?.firstName.orEmpty()
        row.findViewById<SCMTextView>(R.id.tvGreeting)!!.text =
            if (name.isBlank()) row.context.getString(R.string.dashboard_greeting_plain) else row.context.getString(R.string.dashboard_greeting, name)
        val account = FormDataUtils.getCurrentAccount()
        val accountView = row.findViewById<SCMTextView>(R.id.tvHeaderAccount)!!
        accountView.text = account?.let { it.accountNickName.ifBlank { it.serviceAccountNumber } }.orEmpty()
        accountView.setOnClickListener { fragment.showAccountList() }
        row.findViewById<SCMTextView>(R.id.tvHeaderAddress)!!.text = account?.toString().orEmpty()
    }
}
