/*
 * Reacts to a popup window closing, with one branch for each kind code given at construction. The
 * owner is cast to the type its kind expects, so pairing an owner with the wrong kind throws
 * ClassCastException. Kinds 0, 1, 2 and 4 put text back on a fragment's icon or arrow view, kind 3
 * resets autocomplete state and kind 5 does nothing. Every other kind clears a popup controller's
 * window and passes the dismissal on.
 */
package billing.extension

import android.widget.LinearLayout
import android.widget.PopupWindow
import app.autocomplete.AutoCompleteController
import app.chart.UsageCompareFragment
import app.icons.IconStyle
import app.popup.PopupController
import app.usage.overview.UsageOverviewFragment
import app.usage2.UsageDetailsFragment
import com.pelnelio.scm.application.widget.IconTextView

class ExtensionDismissListener(
    private val owner: Any,
    private val kind: Int
) :
    PopupWindow.OnDismissListener {

    override fun onDismiss() {
        when (kind) {
            0 -> {
                val b = owner as InstallmentRequestFragment
                b.quantityPicker?.let {
                    it.setEndIcon(b.getString(2131956300))
                }
            }
            1 -> {
                val b = this.owner as UsageCompareFragment
                val compareBinding = b.binding!!
                val title = b.getString(2131956272)
                compareBinding.arrowIcon.setText(title)
            }
            2 -> {
                val b = this.owner as UsageOverviewFragment
                val overviewBinding = b.binding!!
                val rootBinding = b.binding!!
                val text = rootBinding.root.context.getString(2131956300)
                (overviewBinding.arrowIcon as IconTextView).setText(text)
            }
            3 -> {
                val b = this.owner as AutoCompleteController
                // Stores the four-character string "null", not a null reference.
                b.selectedValue = "null"
                b.listener?.onPopupVisibilityChanged(false)
                val wasUpdating = b.isUpdating
                // The flag is forced true only for this text callback and then restored to its
                // saved value, so a dismissal during an update keeps that state.
                b.isUpdating = true
                b.textHandler!!.onTextChanged(b.editText!!.text)
                b.isUpdating = wasUpdating
                val state = b.selectionState
                state.pending = null
                state.selected = null
            }
            4 -> {
                val b = owner as UsageDetailsFragment
                b.filterField?.let {
                    val panel = b.optionsBinding!!
                    it.setEndIcon(
                        (panel.container as LinearLayout).context.getString(2131956300),
                        iconStyle = IconStyle.NEUTRAL
                    )
                }
            }
            5 -> {
            }
            else -> {
                val b = owner as PopupController
                // The window is cleared before the forwarded call, so that listener already sees
                // no popup.
                b.popupWindow = null
                b.onDismissListener?.onDismiss()
            }
        }
    }
}
