package app.account.password

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.Category
import com.pelnelio.scm.R

/**
 * My Profile's marketing categories as cards (item_marketing_category), each marked when chosen; a
 * tap opens their editor through [listener].
 */
class AccountCardAdapter(
    private val items: ArrayList<Category>,
    private val listener: CardViewClickListener
) : RecyclerView.Adapter<AccountCardAdapter.CardHolder>() {

    class CardHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_marketing_category, parent, false) as TextView)

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val category = items[position]
        holder.textView.text = if (category.selected) "\u2713 " + category.categoryName else category.categoryName
        holder.textView.isSelected = category.selected
        holder.textView.setOnClickListener { listener.onCheckChangedListner(holder.textView) }
    }
}
