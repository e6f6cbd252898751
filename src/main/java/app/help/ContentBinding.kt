package app.help

import androidx.recyclerview.widget.RecyclerView
import app.layouts.FaqItemBinding

/** The holder of a module tile of [ModuleListAdapter] (mode 0): the adapter and the tile's views. */
class ContentBinding(val adapter: ModuleListAdapter<*>, val binding: FaqItemBinding) :
    RecyclerView.ViewHolder(binding.root)
