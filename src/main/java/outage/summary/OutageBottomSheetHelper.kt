package outage.summary

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.R

/** Receives the actions of the outage summary sheet (the list screen). */
interface SummaryActionListener

/** Receives the state of the outage summary sheet (the list screen). */
interface SummaryStateListener

/**
 * The outage list's summary bottom sheet: the card with the outage count, customers affected,
 * accounts served and the last update, and the sheet behaviour that expands or collapses it.
 */
class OutageBottomSheetHelper(
    val context: Context,
    val card: CardView,
    val behavior: BottomSheetBehavior<*>?
) {
    var actionListener: SummaryActionListener? = null
    var stateListener: SummaryStateListener? = null

    val summaryView: View? = card.findViewById<View>(R.id.bs_layout_container)
    val outageCountView: TextView? = card.findViewById<TextView>(R.id.txt_outage_zip_code)
    val affectedCustomersView: TextView? = card.findViewById<TextView>(R.id.txt_outage_zip_date)
    val totalAccountsView: TextView? = card.findViewById<TextView>(R.id.outage_scm_text_view)
    val lastUpdatedView: TextView? = card.findViewById<TextView>(R.id.outage_scm_text_view_2)
}

/** The summary sheet's callback: dragging the sheet closes the keyboard of the search field. */
class OutageSheetCallback(val kind: Int) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            app.util.AppUtils.hideKeyboard(bottomSheet)
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
}
