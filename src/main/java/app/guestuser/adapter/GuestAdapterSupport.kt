package app.guestuser.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import bindings.MergedViewBinding
import guestaccess.UserRole

/** A role row of the role chooser. */
typealias UserRoleData = ModuleData

/** Holds the binding of one role row (rebuilt on each bind). */
class UserRoleItemViewFactory {
    var viewBinding: MergedViewBinding? = null
}

/** The holder of a role row and its binding holder. */
class UserRoleViewHolder(view: View, val factory: UserRoleItemViewFactory) : RecyclerView.ViewHolder(view)

/** Marks a chooser row as selectable: it takes the focus and announces its state. */
fun AppUtils.applyItemStyle(root: ViewGroup) {
    root.isFocusable = true
    root.isClickable = true
}
