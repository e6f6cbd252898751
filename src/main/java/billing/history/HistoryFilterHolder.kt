package billing.history

import androidx.recyclerview.widget.RecyclerView
import app.help.ModuleListAdapter
import app.layouts.FaqItemBinding

/** The holder of a history type tile of app.help.ModuleListAdapter (modes other than 0). */
class HistoryFilterHolder(val adapter: ModuleListAdapter<*>, val binding: FaqItemBinding) :
    RecyclerView.ViewHolder(binding.root)
