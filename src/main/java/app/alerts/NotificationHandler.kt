package app.alerts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapterdelegate.DelegatedAdapter
import app.banner2.DashboardFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The dashboard's alert rows (view type 3): each [DashboardAlert] shows its title and message; a
 * tap on its close mark removes it from [fragment]'s rows.
 */
class NotificationHandler(private val fragment: DashboardFragment) : DelegatedAdapter.RowBinder {

    /** One alert row of the dashboard. */
    class DashboardAlert(val title: String, val message: String)

    override fun isForItem(item: Any?): Boolean = item is DashboardAlert

    override fun createRow(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_alert, parent, false)

    override fun bindRow(row: View, item: Any?, position: Int) {
        val alert = item as DashboardAlert
        row.findViewById<SCMTextView>(R.id.tvAlertTitle)!!.text = alert.title
        row.findViewById<SCMTextView>(R.id.tvAlertMessage)!!.text = alert.message
        row.findViewById<View>(R.id.tvAlertClose)!!.setOnClickListener {
            fragment.items.remove(alert)
            fragment.binding?.recyclerView?.adapter?.notifyDataSetChanged()
        }
    }
}
