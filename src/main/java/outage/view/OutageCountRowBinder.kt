package outage.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.password.DispatchClickListener
import app.adapterdelegate.DelegatedAdapter
import app.list.MultiSelectList
import app.modules2.ModuleFactory
import app.modules2.OutageCountModule
import app.modules2.PlannedModuleData
import com.pelnelio.scm.R

/**
 * The rows of the outage list (item_outage_count): a county's or zip code's name with its outages
 * and customers affected; a tap opens its details (DispatchClickListener kind 22). [layoutKind]
 * names the row layout.
 */
class OutageCountRowBinder(private val fragment: OutageFragment2, private val layoutKind: Int) : DelegatedAdapter.RowBinder {

    override fun isForItem(item: Any?): Boolean = item is PlannedModuleData

    override fun createRow(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_outage_count, parent, false)

    override fun bindRow(row: View, item: Any?, position: Int) {
        val module = item as PlannedModuleData
        (ModuleFactory.outageCountModuleFactory() as OutageCountModule).bind(row, module)
        row.setOnClickListener(DispatchClickListener(22, MultiSelectList(fragment), module))
    }
}
