package message.thread

import androidx.recyclerview.widget.RecyclerView
import ui.AutoPayBinding

/** The row of one message in a thread. */
class MessageHolder(val binding: AutoPayBinding) : RecyclerView.ViewHolder(binding.root)
