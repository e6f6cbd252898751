package app.views

import android.view.View
import androidx.viewbinding.ViewBindings

/** View look-ups of the hand-written bindings: [findChildView] finds the descendant of [root] with [id], or null. */
object ViewLookup {
    @JvmStatic
    fun findChildView(root: View, id: Int): View? = ViewBindings.findChildViewById(root, id)

    /** The same look-up under the name app.account.password.ItemViewHolder calls. */
    @JvmStatic
    fun findChild(root: View, id: Int): View? = findChildView(root, id)
}
