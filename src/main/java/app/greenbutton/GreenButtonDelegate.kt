package app.greenbutton

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.password.BaseViewHolder
import app.accountselection.ItemData
import app.adapter.AdapterDelegate
import app.dashboard.ui.TaskDispatcher
import app.stopservice.ClickDispatcher
import app.util4.StringResolver
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Draws the Green Button row of an account's details; a tap downloads the account's usage data
 * through ClickDispatcher (its handler's target is the account detail screen).
 */
class GreenButtonDelegate(private val clickHandler: TaskDispatcher) : AdapterDelegate() {

    class RowHolder(view: android.view.View) : BaseViewHolder(view)

    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean = items[position] is ItemData

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_green_button, parent, false))

    override fun onBindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        val item = items[position] as ItemData
        holder.itemView.findViewById<SCMTextView>(R.id.tvGreenButton)!!.text = StringResolver.resolve(R.string.module_registry_green_buttoon_download, R.string.module_registry_green_buttoon_download_default)
        holder.itemView.setOnClickListener(ClickDispatcher(17, clickHandler, item))
    }
}
