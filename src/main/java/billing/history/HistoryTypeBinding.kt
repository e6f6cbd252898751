package billing.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/**
 * Views of the history type sheet (dialog_history_type): the grid of history types.
 */
class HistoryTypeBinding(val root: View) : layouts.ListLayoutBinding {
    val clContainer: ConstraintLayout = root.findViewById<ConstraintLayout>(R.id.clContainer)!!
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    override val list: Any? get() = recyclerView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): HistoryTypeBinding =
            HistoryTypeBinding(inflater.inflate(R.layout.dialog_history_type, parent, false))
    }
}
