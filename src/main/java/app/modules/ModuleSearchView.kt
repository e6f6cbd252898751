/*
 * Filters a fixed list of stores by search text and pushes the matches into a lazily created
 * ModuleAdapter.
 */
package app.modules

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.payment.model.Store
import app.util.helpers.ListenerHolder

class ModuleSearchView(
    context: Context,
    val options: ArrayList<Store>
) : ListenerHolder(context) {

    private var adapter: ModuleAdapter? = null

    /**
     * Creates the adapter once and returns that same instance on later calls.
     */
    override fun getAdapter(): RecyclerView.Adapter<*> {
        if (adapter == null) {
            adapter = ModuleAdapter(this)
        }
        return adapter!!
    }

    override fun filter(name: CharSequence?) {
        val filteredStores = arrayListOf<Store>()
        // Null counts as empty text, and every string contains "", so all options match.
        val searchText = name ?: ""
        for (store in options) {
            // A store matches if its city, zipcode or toString contains the text, ignoring case;
            // for example, "ber" matches city "Berlin".
            if (
                store.city.contains(searchText, ignoreCase = true) ||
                store.zipcode.contains(searchText, ignoreCase = true) ||
                store.toString().contains(searchText, ignoreCase = true)
            ) {
                filteredStores.add(store)
            }
        }
        // Until getAdapter has been called, the adapter is null and filtering changes nothing
        // visible.
        adapter?.let {
            it.items.clear()
            it.items.addAll(filteredStores)
            it.hasResults = it.items.isNotEmpty()
        }
        adapter?.notifyDataSetChanged()
    }

}
