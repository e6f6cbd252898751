package app.view2

import android.view.View
import androidx.core.view.ViewCompat

/** View helpers over androidx's ViewCompat (the toolbar's elevation). */
object ViewCompatHelper {
    @JvmStatic
    fun setElevation(view: View, elevation: Float) = ViewCompat.setElevation(view, elevation)
}
