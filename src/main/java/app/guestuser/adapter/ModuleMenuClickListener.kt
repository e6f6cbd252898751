/*
 * On click, builds a popup menu for one guest row with edit, remove and resend-activation entries,
 * in that order, each added only when its flag is true. Each label comes from StringResolver given
 * a pair of string resources. The popup is anchored to the clicked view. Choosing an entry passes
 * that entry's action and this row's ModuleData to clickCallback.onMenuSelected.
 */
package app.guestuser.adapter

import android.view.View
import app.binding.ActionHandler
import app.forms.ChipViewHolder
import app.menu2.MenuItem2
import app.util4.StringResolver
import app.util.SupportLinks
import app.menu2.ItemPopup

internal class ModuleMenuClickListener(
    private val allowEdit: Boolean,
    private val allowRemove: Boolean,
    private val allowResend: Boolean,
    val clickCallback: GuestRowListener,
    private val moduleData: ModuleData
) : View.OnClickListener {

    override fun onClick(v: View) {
        val menu: MutableList<MenuItem2> = ArrayList()

        if (allowEdit) {
            SupportLinks.helper
            menu += MenuItem2(
                12, "edit",
                StringResolver.resolve(
                    2131952309,
                    2131952310
                ),
                null
            )
        }
        if (allowRemove) {
            SupportLinks.helper
            menu += MenuItem2(
                12, "remove",
                StringResolver.resolve(
                    2131952347,
                    2131952348
                ),
                null
            )
        }
        if (allowResend) {
            SupportLinks.helper
            menu += MenuItem2(
                12, "resent_activation",
                StringResolver.resolve(
                    2131952276,
                    2131952277
                ),
                null
            )
        }


        // The popup is built even when all three flags are false and the list is empty.
        val popup = ItemPopup(v.context, v)
        popup.t(menu)
        popup.b = app.menu2.ListFragment { clickCallback.onMenuSelected(it.action, moduleData) }
        ItemPopup.u(popup)


    }
}
