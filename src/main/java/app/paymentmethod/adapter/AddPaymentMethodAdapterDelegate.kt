/*
 * Binds `ModuleData` rows of a payment-method list through a module that each holder carries.
 * `onCreateViewHolder` inflates the row layout and gives the holder a `MyAdapterDelegateModule`
 * from `moduleLazy`. `onBindViewHolder` and `onViewRecycled` pass the bind and unbind calls on to
 * that module, with the listener passed in at construction.
 */
package app.paymentmethod.adapter

import app.lazy.LazyValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import app.adapter.AdapterDelegate
import adapter.AdapterItem

class AddPaymentMethodAdapterDelegate(
    val listener: PaymentMethodAdapterListener
) : AdapterDelegate() {

    /**
     * Built by `ModuleFactory.defaultFactory`, whose type 0 yields a `MyAdapterDelegateModule`,
     * which both casts below rely on.
     */
    val moduleLazy = LazyValue(ModuleFactory.defaultFactory)

    override fun isForViewType(
        position: Int,
        items: ArrayList<*>
    ): Boolean = items[position] is ModuleData

    override fun onBindViewHolder(
        items: ArrayList<*>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: List<*>
    ) {
        val holder = viewHolder as PaymentMethodViewHolder
        val moduleData = items[position] as ModuleData
        // The cast to `ModuleData` holds only because `isForViewType` accepted this position.
        holder.module.onBind(listener, holder, moduleData)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val module = moduleLazy.value as MyAdapterDelegateModule
        val inflater = LayoutInflater.from(parent.getContext())
        val view = inflater.inflate(R.layout.list_item_payment_method, parent, false)
        val module2 = moduleLazy.value as MyAdapterDelegateModule
        return PaymentMethodViewHolder(view, module2)
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as PaymentMethodViewHolder
        // Pairs with the module's `onBind`, so the module can release the row before reuse.
        holder.module.onUnbind()
    }
}
