package app.chart

import android.widget.PopupWindow
import com.pelnelio.scm.R

/**
 * Told when the usage overview's utility drop-down closes: the arrow points up again and the
 * popup is let go.
 */
class DropDownItemListener(private val fragment: UsageOverviewFragment, private val kind: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        fragment.binding?.arrowIcon?.text = fragment.getString(R.string.arrow_up_icon)
        fragment.popupWindow = null
    }
}
