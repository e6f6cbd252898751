/*
 * Handles taps on a title/value row's menu icon by opening an ItemPopup anchored to that icon,
 * with entries for the row's VerificationInputItem. The callback must be a
 * NotificationPreferencesFragment, since onClick casts it to one to read strings and count. When
 * the callback is null, a tap does nothing.
 */
package app.notifications

import android.view.View
import faq.FaqItemBinding
import app.menu2.MenuItem2
import app.alert.model.VerificationInputItem
import app.util.FormDataUtils
import app.menu2.ItemPopup
import com.pelnelio.scm.application.widget.IconTextView

class PreferenceMenuClickListener(
    val callback: PreferenceCallback?,
    val preferenceItem: VerificationInputItem,
    val itemBinding: FaqItemBinding,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val listener = callback
        if (listener != null) {
            (itemBinding.ivMenue as IconTextView).let { imageItem ->
                val fragment = (listener as NotificationPreferencesFragment)
                val context = imageItem.context

                ItemPopup(context, imageItem).apply {
                    val items: java.util.ArrayList<MenuItem2> = ArrayList()
                    // The first entry is added only when the edit permission is held, so the popup
                    // has one or two entries, and the second is always present.
                    if (FormDataUtils.hasPermission("Account.NotificationPreferences.Edit")) {
                        items.add(
                            MenuItem2(
                                8,
                                0.toString(),
                                fragment.formatResourceStrings(2131952309, 2131952310),
                                fragment.getString(2131956327),
                            )
                        )
                    }
                    // This entry's identifier string comes from fragment.count, while the first
                    // entry always uses 0.
                    items.add(
                        MenuItem2(
                            8,
                            fragment.count.toString(),
                            fragment.formatResourceStrings(2131953270, 2131953271),
                            fragment.getString(2131956318),
                        )
                    )
                    t(items)
                    b = BrowserSwitchResult(
                        fragment,
                        preferenceItem,
                        mode,
                        6
                    )
                    // Items and b are assigned before ItemPopup.u(this) runs.
                    ItemPopup.u(this)
                }
            }
        }
    }

}
