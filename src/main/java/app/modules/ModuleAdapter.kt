/*
 * Shows the stores that ModuleSearchView's filter puts into items, one clickable row each. When
 * hasResults is false, it shows a single "no data found" row instead. Each real row gets an
 * ItemClickListener built from this adapter, its position and the search view.
 */
package app.modules

import com.pelnelio.scm.R

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.payment.model.Store
import app.registration.ui.ItemClickListener
import app.util.SupportLinks

class ModuleAdapter(val searchView: ModuleSearchView) : RecyclerView.Adapter<ModuleItemViewHolder>() {

    val items = arrayListOf<Store>()
    var hasResults: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_dynamic_menu, parent, false)
        return ModuleItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With zero matches the count is 1, not 0, so the placeholder row still appears.
        return if (hasResults) items.size else 1
    }

    override fun onBindViewHolder(holder: ModuleItemViewHolder, position: Int) {
        val itemView = holder.itemView
        val textView = holder.textView
        if (hasResults) {
            val item = items[position]
            textView?.text = item.toString()
            itemView.setOnClickListener(
                ItemClickListener(
                    this,
                    position,
                    searchView,
                )
            )
        } else {
            textView?.text = SupportLinks.helper.resolve(
                R.string.no_data_found,
                2131953047
            )
            // Rows are recycled, so without this the placeholder row would keep the click listener
            // of a store row it once showed.
            itemView.setOnClickListener(null)
        }
    }

}
