package app.stopservice

import androidx.recyclerview.widget.RecyclerView
import app.ui.RequestTrackerItemBinding

/**
 * One row of the request tracker list, with the adapter that owns it.
 */
class RequestTrackerViewHolder(val owner: RequestTrackerAdapter, val binding: RequestTrackerItemBinding) :
    RecyclerView.ViewHolder(binding.root)
