package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/** The view binding of the pre-login support options (layout fragment_pre_contact_support). */
class PreContactSupportFragmentBinding(private val root: View, val recyclerView: RecyclerView, val versionText: TextView) {

    fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): PreContactSupportFragmentBinding {
            val view = inflater.inflate(R.layout.fragment_pre_contact_support, container, attachToParent)
            return PreContactSupportFragmentBinding(
                view, view.findViewById<RecyclerView>(R.id.recyclerView)!!, view.findViewById<TextView>(R.id.versionText)!!
            )
        }
    }
}
