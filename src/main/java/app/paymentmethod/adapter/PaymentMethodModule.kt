package app.paymentmethod.adapter

import com.pelnelio.scm.R

/**
 * Row of a saved payment method: its layout, and the release of its click targets when the row is
 * recycled.
 */
class PaymentMethodModule {
    fun moduleLayout(): Int = R.layout.list_item_saved_payment_method

    fun unbind(holder: SecondaryModuleViewHolder) {
        holder.itemView.setOnClickListener(null)
        holder.itemView.findViewById<android.view.View>(R.id.tvActionDesc)?.setOnClickListener(null)
        holder.itemView.findViewById<android.view.View>(R.id.tvExpiry)?.setOnClickListener(null)
    }
}
