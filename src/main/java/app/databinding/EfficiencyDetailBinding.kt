package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pelnelio.scm.R

/**
 * The views of an efficiency program's detail screen (fragment_efficiency_detail): picture, title,
 * description, savings labels and amounts, the like icon and its like count in the bar, and a header card.
 */
class EfficiencyDetailBinding(
    val root: View,
    val ivPic: ImageView,
    val headerCard: View,
    val amountView: TextView,
    val titleView: TextView,
    val priceView: TextView,
    val actionView: TextView,
    val footerView: TextView,
    val subtitleView: TextView,
    val bottomBar: View,
    val dividerView: TextView,
    val likeCountView: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): EfficiencyDetailBinding {
            val root = inflater.inflate(R.layout.fragment_efficiency_detail, parent, attach)
            fun text(id: Int) = root.findViewById<View>(id) as TextView
            return EfficiencyDetailBinding(
                root, root.findViewById<View>(R.id.ivPic) as ImageView, root.findViewById<View>(R.id.headerCard)!!,
                text(R.id.amountView), text(R.id.titleView), text(R.id.priceView), text(R.id.actionView),
                text(R.id.footerView), text(R.id.subtitleView), root.findViewById<View>(R.id.bottomBar)!!,
                text(R.id.dividerView), text(R.id.likeCountView)
            )
        }
    }
}
