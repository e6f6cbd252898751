package app.binding

import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import app.view.attach.SideApply
import app.view.attach.ViewState

/**
 * Adds window insets to a view's padding and margins: each side of [padding] / [margin] names the
 * inset types (a WindowInsetsCompat.Type mask) that side takes on top of the view's own spacing.
 */
class InsetsApplier(@JvmField val kind: Int) {
    var padding = SideApply()
    var margin = SideApply()
    var syncedViews = ArrayList<View>()

    fun applyInsets(view: View, insets: WindowInsetsCompat, initial: ViewState) {
        fun inset(mask: Int) = if (mask == 0) androidx.core.graphics.Insets.NONE else insets.getInsets(mask)
        val p = initial.paddings
        view.setPadding(
            p.left + inset(padding.left).left, p.top + inset(padding.top).top,
            p.right + inset(padding.right).right, p.bottom + inset(padding.bottom).bottom
        )
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val m = initial.margins
        lp.setMargins(
            m.left + inset(margin.left).left, m.top + inset(margin.top).top,
            m.right + inset(margin.right).right, m.bottom + inset(margin.bottom).bottom
        )
        view.layoutParams = lp
    }
}
