/*
 * Handles a click on a ticket row. For type 0 it builds an edit and remove option list and hands
 * it to a popup created with the clicked view and its context. It then attaches a
 * TicketMenuListener that carries the callback and this ticket. For any other type it passes the
 * ticket straight to onItemClick.
 */
package app.adapterdelegate

import android.view.View
import app.adapterdelegate.TicketMenuListener
import app.menu.OptionItem
import app.track.TicketItem
import com.google.android.gms.internal.measurement.J1_2
import app.util4.StringResolver

class ItemMenuClickListener(
    val onItemClick: SelectionPayload<TicketItem>,
    val trackRequestResponse: TicketItem,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val item = this.trackRequestResponse
        val onItemClick = this.onItemClick
        if (this.type == 0) {
            val dataList = ArrayList<OptionItem<String?>>()
            // Both options use the value 12 and differ only by key; each label is resolved by
            // StringResolver from its own pair of resource ids.
            val menuItem = OptionItem(
                12,
                "edit",
                StringResolver.resolveString(2131952309, 2131952310),
                null
            )
            dataList.add(menuItem)
            val menuItem2 = OptionItem(
                12,
                "remove",
                StringResolver.resolveString(2131953270, 2131953271),
                null
            )
            dataList.add(menuItem2)
            val popup = J1_2(v.context, v)
            popup.t(dataList)
            // The popup's selection is handled through TicketMenuListener, which gets onItemClick and
            // the item this click was made on.
            popup.b = TicketMenuListener(3, onItemClick, item)
            J1_2.u(popup)
            return
        }
        // Any type other than 0 skips the menu and reports the ticket at once.
        onItemClick.onSelected(item)
    }
}
