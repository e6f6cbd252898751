package outage.view

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The views of the outage list (fragment_outage, OutageFragment2): the report button, the map and
 * view-by icons, the search card, the outage-area message, the count list and its empty text.
 */
class OutageListBinding(
    val root: CoordinatorLayout,
    val btnAction: SCMButton,
    val iconStart: IconTextView,
    val iconEnd: IconTextView,
    val searchLayout: OutageSearchBinding,
    val outageAreaMessage: OutageAreaMessageBinding,
    val rcvOutageList: RecyclerView,
    val tvNoData: SCMTextView
)

/** The search card of the outage list: the card and its search field. */
class OutageSearchBinding(val root: MaterialCardView, val searchField: SCMAutoCompleteTextView) {
    companion object {
        @JvmStatic
        fun bind(view: View): OutageSearchBinding =
            OutageSearchBinding(view as MaterialCardView, view.findViewById<SCMAutoCompleteTextView>(R.id.outage_search_field)!!)
    }
}

/** The outage-area message card: its close icon and text; [layoutKind] names the layout it binds. */
class OutageAreaMessageBinding(val root: CardView, val layoutKind: Int) {
    val closeIcon: IconTextView = root.findViewById<IconTextView>(R.id.btn_close)!!
    val messageText: SCMTextView = root.findViewById<SCMTextView>(R.id.button_panel_text_view6)!!
}

/** The summary card of the outage list's bottom sheet and its inside-outage text; [layoutKind] names the layout. */
class OutageSummaryBinding(val layoutKind: Int, @JvmField val card: CardView, @JvmField val insideStatusText: TextView)
