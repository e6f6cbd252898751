package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/**
 * View binding of the billing programs sheet (bottom_sheet_programs): the container and the grid
 * of program tiles.
 */
class AddressStore(val root: LinearLayout, val clContainer: LinearLayout, val recyclerView: RecyclerView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): AddressStore = bind(inflater.inflate(R.layout.bottom_sheet_programs, parent, false))

        @JvmStatic
        fun bind(view: View): AddressStore {
            val root = view as LinearLayout
            return AddressStore(root, root, view.findViewById<RecyclerView>(R.id.recyclerView)!!)
        }
    }
}
