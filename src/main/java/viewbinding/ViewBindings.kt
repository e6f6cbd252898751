package viewbinding

import android.view.View

/** Finds a view binding's child views (androidx.viewbinding's ViewBindings). */
object ViewBindings {
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, id: Int): T? = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id)
}
