package app.help

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/** The views of the login help options sheet (res/layout/fragment_help_options.xml). */
class HelpOptionsBinding(val root: LinearLayout) : layouts.ListLayoutBinding {
    val clContainer: LinearLayout = root
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    override val list: Any? get() = recyclerView
    val optionsList: Any? get() = recyclerView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): HelpOptionsBinding =
            HelpOptionsBinding(inflater.inflate(R.layout.fragment_help_options, container, false) as LinearLayout)
    }
}
