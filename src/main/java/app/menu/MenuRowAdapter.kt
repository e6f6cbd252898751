package app.menu

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The rows of a menu screen: each shows its title after its icon and runs its own click listener.
 */
class MenuRowAdapter(private val rows: List<Row>) : RecyclerView.Adapter<MenuRowAdapter.RowHolder>() {

    /** A row's title, icon and the listener its tap runs. */
    class Row(val title: String, val icon: Drawable?, val onClick: View.OnClickListener)

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: SCMTextView = view.findViewById<SCMTextView>(R.id.tvMenuTitle)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu_row, parent, false))

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        row.icon?.let { it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight) }
        holder.title.setCompoundDrawablesRelative(row.icon, null, null, null)
        holder.itemView.setOnClickListener(row.onClick)
    }
}
