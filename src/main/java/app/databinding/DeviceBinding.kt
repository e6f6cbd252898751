package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/** The view binding of the saved requests screen (layout fragment_saved_requests): the list and its empty label. */
class DeviceBinding(val root: View, val rvList: RecyclerView, val tvNoData: TextView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): DeviceBinding {
            val view = inflater.inflate(R.layout.fragment_saved_requests, container, false)
            return DeviceBinding(view, view.findViewById(R.id.rvList), view.findViewById(R.id.tvNoData))
        }
    }
}
