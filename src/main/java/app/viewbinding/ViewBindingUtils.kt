package app.viewbinding

import android.view.View
import app.views.ViewFinder

/** Looks up the views of hand-written bindings (app.help.MultiTypeAdapter's rows). */
object ViewBindingUtils {
    /** The descendant of [root] with [id], or null when the layout has none. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : View> findOptionalView(root: View, id: Int): T? = ViewFinder.findChildViewById(root, id) as T?
}
