package app.modules2

import android.view.View
import android.widget.TextView
import com.pelnelio.scm.R

/** Fills an outage count row (item_outage_count): the county's or zip code's name and its counts. */
class OutageCountModule {
    fun bind(view: View, item: PlannedModuleData) {
        val data = item.data
        view.findViewById<TextView>(R.id.outage_count_name)!!.text =
            if (data.state.isEmpty()) data.name else "${data.name}, ${data.state}"
        view.findViewById<TextView>(R.id.outage_count_details)!!.text = view.context.getString(
            R.string.outages_count_row, data.numberOfOutages, data.accountsAffected, data.accountsServed
        )
    }
}

/** Fills a page of a cluster's outages (item_outage_detail_page): name, description, customers affected, crew status. */
class OutageModule {
    fun bind(view: View, item: OutageModuleData) {
        val outage = item.outageData
        view.findViewById<TextView>(R.id.outage_page_title)!!.text = outage.name
        view.findViewById<TextView>(R.id.outage_page_description)!!.text = outage.description
        view.findViewById<TextView>(R.id.outage_page_details)!!.text = view.context.getString(
            R.string.outages_page_details, outage.numberOfCustomerAffected, outage.crewStatus
        )
    }
}

/** Fills a title/value row of the outage details (item_outage_detail_row). */
class StepChangeModule {
    fun bind(view: View, item: ModuleDataItem) {
        view.findViewById<TextView>(R.id.outage_row_title)!!.text = item.detailItem?.title.orEmpty()
        view.findViewById<TextView>(R.id.outage_row_value)!!.text = item.detailItem?.value.orEmpty()
    }
}
