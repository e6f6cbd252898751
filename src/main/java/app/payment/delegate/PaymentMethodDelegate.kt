package app.payment.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import app.payment.PaymentMethod
import com.pelnelio.scm.R
import paymentmodule.DataViewListener
import paymentmodule.PaymentModuleData

/**
 * The row delegate of a payment method picker (AutoPay, text to pay, pay a bill): one saved
 * method per row (items are [PaymentModuleData]); the row of the method the screen has already
 * chosen is marked selected, and a tap tells the screen which method was picked.
 */
class PaymentMethodDelegate(private val listener: DataViewListener?) : AdapterDelegate() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun isForItem(position: Int, items: ArrayList<*>): Boolean = items[position] is PaymentModuleData

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_saved_payment_method, parent, false))

    override fun bindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        val method = (items[position] as PaymentModuleData).paymentMethodData
        val row = holder.itemView
        row.findViewById<TextView>(R.id.tvDescription)?.text = title(method)
        row.findViewById<TextView>(R.id.tvAccountNum)?.apply {
            text = method.getMaskedAccount()
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        row.findViewById<View>(R.id.tvCardNum)?.visibility = View.GONE
        row.findViewById<View>(R.id.tvAutoPay)?.visibility = View.GONE
        row.findViewById<View>(R.id.tvExpiry)?.visibility = View.GONE
        row.findViewById<View>(R.id.tvActionDesc)?.visibility = View.INVISIBLE
        row.findViewById<View>(R.id.tvDefault)?.visibility = if (method.isDefault) View.VISIBLE else View.INVISIBLE
        row.findViewById<ImageView>(R.id.ivCardLogo)?.setImageResource(logo(method))
        row.isSelected = listener?.isSamePaymentMethod(method) == true
        row.setOnClickListener { listener?.onPaymentMethodSelected(method) }
    }

    override fun unbindViewHolder(holder: RecyclerView.ViewHolder) {
        holder.itemView.setOnClickListener(null)
    }

    private fun title(method: PaymentMethod): String? = when (method.type) {
        "BANK" -> method.bankName
        "CARD" -> PaymentMethod.getCardBrand(method.subType)
        "GOOGLE_PAY", "APPLE_PAY" -> method.getSubTypeLabel()
        else -> method.walletAccount
    }

    private fun logo(method: PaymentMethod): Int = when (method.type) {
        "BANK" -> R.drawable.ic_bank
        "PAYPAL" -> R.drawable.ic_paypal
        "GOOGLE_PAY" -> R.drawable.ic_gpay
        "VENMO" -> R.drawable.ic_venmo
        "APPLE_PAY" -> R.drawable.ic_applepay
        else -> when (method.subType) {
            "1" -> R.drawable.ic_visa_card
            "2" -> R.drawable.ic_mastercard_card
            "3" -> R.drawable.ic_american_card
            "4" -> R.drawable.ic_discover_card
            else -> R.drawable.bg_credit_card
        }
    }
}
