package app.paymentmethod.adapter

import android.widget.TextView
import com.pelnelio.scm.R

/**
 * Binds the "add a payment method" rows of one list: the row shows the label of its data, and a
 * tap goes to the listener of the last bind until the rows are unbound.
 */
class MyAdapterDelegateModule {
    private var listener: PaymentMethodAdapterListener? = null

    fun onBind(listener: PaymentMethodAdapterListener, holder: PaymentMethodViewHolder, data: ModuleData) {
        this.listener = listener
        holder.itemView.findViewById<TextView>(R.id.tvAddPaymentMethod)?.text = data.data
        holder.itemView.setOnClickListener { this.listener?.addPaymentMethod() }
    }

    fun onUnbind() {
        listener = null
    }
}
