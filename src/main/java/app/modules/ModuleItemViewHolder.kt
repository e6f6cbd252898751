package app.modules

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/** A row of the module search's results (item_dynamic_menu): the module's name. */
class ModuleItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView? = view.findViewById(R.id.tvModuleName)
}
