package app.accountdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.password.BaseViewHolder
import app.account4.AccountFragment
import app.account4.ModuleData
import app.account4.ModuleFactory
import app.account4.ModuleViewHolder
import app.adapter.AdapterDelegate
import app.binding.ClickHandler
import app.util4.StringResolver
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import module.items.LinkAccountItem

/**
 * Draws the rows of the service account list: the linked accounts (through the shared
 * OrderRequest row binder) or the link-another-account row.
 */
class AccountItemDelegate : AdapterDelegate {
    private val accountClicks: ClickHandler<AccountFragment>?
    private val linkClick: View.OnClickListener?
    private val rowBinder = lazy { ModuleFactory().invoke()!! }

    /** The account rows; [kind] is the row kind the list registered them under. */
    constructor(accountClicks: ClickHandler<AccountFragment>, kind: Byte) : super() {
        this.accountClicks = accountClicks
        this.linkClick = null
    }

    /** The link-another-account row. */
    constructor(linkClick: View.OnClickListener) : super() {
        this.accountClicks = null
        this.linkClick = linkClick
    }

    class LinkRowHolder(view: View) : BaseViewHolder(view)

    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean =
        if (linkClick != null) items[position] is LinkAccountItem else items[position] is ModuleData

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (linkClick != null) {
            LinkRowHolder(inflater.inflate(R.layout.item_link_account, parent, false))
        } else {
            ModuleViewHolder(inflater.inflate(R.layout.item_service_account, parent, false), rowBinder.value)
        }
    }

    override fun onBindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        if (linkClick != null) {
            holder.itemView.findViewById<SCMTextView>(R.id.tvLinkAccount)!!.text = StringResolver.resolve(R.string.account_description, R.string.account_description_default)
            holder.itemView.setOnClickListener(linkClick)
        } else {
            val account = (items[position] as ModuleData).serviceAddress
            (holder as ModuleViewHolder).module.bind(holder.itemView, account, accountClicks)
        }
    }
}
