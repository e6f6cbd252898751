package outage.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelnelio.scm.R

/**
 * The views of the outage details (fragment_outage_cluster_detail, OutageDetailFragment): the small
 * map, the pager of a cluster's outages with its page controller, and the rows of one outage.
 */
class OutageDetailBinding(val root: View) {
    val vpOutageDetail: ViewPager2 = root.findViewById<ViewPager2>(R.id.vp_outage_detail)!!
    val llPageController: LinearLayout = root.findViewById<LinearLayout>(R.id.ll_page_controller)!!
    val btnPrevious: View = root.findViewById<View>(R.id.btn_previous_outage)!!
    val btnNext: View = root.findViewById<View>(R.id.btn_next_outage)!!
    val tvPageCount: TextView = root.findViewById<TextView>(R.id.tv_page_count)!!
    val rcvOutageDetailList: RecyclerView = root.findViewById<RecyclerView>(R.id.rcv_outage_detail_list)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): OutageDetailBinding =
            OutageDetailBinding(inflater.inflate(R.layout.fragment_outage_cluster_detail, parent, attach))
    }
}
