package app.view.attach

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.binding.InsetsApplier

/** Hands each window insets pass of the view to the applier, against the view's own spacing ([initialState]). */
class InsetsListener(
    @JvmField val kind: Int,
    private val applier: InsetsApplier,
    private val initialState: ViewState
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        applier.applyInsets(view, insets, initialState)
        return insets
    }
}
