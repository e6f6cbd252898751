/*
 * Renders a list of ValidateMailingAddressData as radio-button rows in a RecyclerView. The list
 * given to the constructor is held by reference, and addresses returns that same list. An item's
 * isChecked changed elsewhere therefore shows on the next bind. Each bind copies the item's text
 * and checked state into the button and attaches a click listener built with that row's position.
 */
package app.stopservice

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData

class MailingAddressAdapter(
    context: Context,
    private val items: ArrayList<ValidateMailingAddressData>
) : RecyclerView.Adapter<RadioViewHolder>() {

    /**
     * Built once from the constructor's context and reused for every row view.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /** The suggested addresses listed (the checked one is the user's choice). */
    val addresses: ArrayList<ValidateMailingAddressData> get() = items

    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        val item: ValidateMailingAddressData = items[position]
        val radioButton = holder.radioButton
        val context = radioButton.context
        // Resolve the themed color attribute; fall back to -1 when it is not a color
        val value = TypedValue()
        context.theme.resolveAttribute(2130969815, value, true)
        val type = value.type
        radioButton.setTextColor(if (type >= 28 && type <= 31) value.data else -1)
        radioButton.text = item.description
        radioButton.isChecked = item.isChecked
        // The position is captured at bind time, so the listener keeps that index until the row is
        // bound again.
        holder.itemView.setOnClickListener(ClickActionListener(position, 0, holder.owner))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {
        val view: View = inflater.inflate(2131558586, parent, false)
        return RadioViewHolder(this, view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
