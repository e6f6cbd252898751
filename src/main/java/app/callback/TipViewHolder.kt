package app.callback

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding2.DetailPanelBinding

/** One efficiency tip card of [adapter]: the card's views (the tip-row form of DetailPanelBinding). */
class TipViewHolder(val adapter: EfficiencyTipsAdapter, val binding: DetailPanelBinding) :
    RecyclerView.ViewHolder(binding.arrowIcon as View)
