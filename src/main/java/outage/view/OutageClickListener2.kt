/*
 * Click handler for three controls of the outage list screen, chosen by the type code it is built
 * with. Code 0 opens the outage report screen through the fragment's comm listener. Code 1
 * switches the host to the map view. Any other code opens the view-by sheet for the current or
 * past selection.
 */
package outage.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

class OutageClickListener2(private val fragment: OutageFragment2, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val comm = fragment.getFragmentCommListener()
                comm?.openScreen(Bundle(), "OUTAGE_REPORT")
            }
            1 -> {
                val callback = fragment.viewChangeCallback
                callback?.apply {
                    this.setViewMode(SelectionPayload.MAP_VIEW)
                }
            }
            else -> {
                // Current maps to 1 and anything else to 2, for example past outages, so the sheet
                // opens with that option marked.
                val selectedType = if (fragment.isShowingCurrent) 1 else 2
                val manager = fragment.getChildFragmentManager()
                val prev = manager.findFragmentByTag("ViewOutageBySheetDialogFragment")
                (prev as? DialogFragment)?.dismiss()
                val dialogFragment = ViewByDialogFragment().apply {
                    arguments = Bundle().apply {
                        putInt("selected_type", selectedType)
                    }
                }
                dialogFragment.show(manager, "ViewOutageBySheetDialogFragment")
            }
        }
    }
}
