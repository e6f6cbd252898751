package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.AutoPayBinding
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView

/**
 * The view binding of the saved requests screen (layout fragment_saved_requests): the search row
 * (its field), the list and its empty label.
 */
class DeviceBinding(val root: View, val searchLayout: AutoPayBinding, val rvList: RecyclerView, val tvNoData: TextView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): DeviceBinding {
            val view = inflater.inflate(R.layout.fragment_saved_requests, container, false)
            return DeviceBinding(
                view,
                AutoPayBinding(view, view.findViewById<SCMAutoCompleteTextView>(R.id.searchField)!!),
                view.findViewById<RecyclerView>(R.id.rvList)!!,
                view.findViewById<TextView>(R.id.tvNoData)!!
            )
        }
    }
}
