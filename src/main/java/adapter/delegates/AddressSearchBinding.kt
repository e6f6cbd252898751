package adapter.delegates

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/**
 * View binding of the address search row of the dynamic form (layout item_form_field): the list
 * of matching addresses and the spinner shown while a search runs.
 */
class AddressSearchBinding(val root: View) {
    val rcvAddressList: RecyclerView = root.findViewById<RecyclerView>(R.id.rcvAddressList)!!
    val progressBar: ProgressBar = root.findViewById<ProgressBar>(R.id.progressBar)!!

    /** The results list, as the result row's click handler (app.base.ViewClickHandler kind 21) hides it. */
    val recyclerView: RecyclerView get() = rcvAddressList

    companion object {
        @JvmStatic
        fun bind(view: View) = AddressSearchBinding(view)
    }
}
