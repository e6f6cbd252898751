package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R

/** The views of the ways-to-save screen (fragment_ways_to_save): tabs, their note, the tips list and its empty state. */
class WaysToSaveFragmentBinding(
    val root: View,
    val tlWaysToSaveList: TabLayout,
    val tvTabDesc: TextView,
    val rcvWaysToSaveList: RecyclerView,
    val rlTextNotFound: View,
    val noTextFound: TextView
) {
    /** The tips list (the name the screen's event handler reads). */
    val recyclerView: RecyclerView get() = rcvWaysToSaveList

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): WaysToSaveFragmentBinding {
            val root = inflater.inflate(R.layout.fragment_ways_to_save, parent, attach)
            val list = root.findViewById<View>(R.id.rcvWaysToSaveList) as RecyclerView
            list.layoutManager = LinearLayoutManager(root.context)
            return WaysToSaveFragmentBinding(
                root, root.findViewById<View>(R.id.tlWaysToSaveList) as TabLayout,
                root.findViewById<View>(R.id.tvTabDesc) as TextView, list,
                root.findViewById<View>(R.id.rlTextNotFound)!!, root.findViewById<View>(R.id.noTextFound) as TextView
            )
        }
    }
}
