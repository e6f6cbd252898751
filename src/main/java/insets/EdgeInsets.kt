package insets

import androidx.core.graphics.Insets

/** Insets of the four edges (androidx Insets), printed as Insets{left=.., top=.., right=.., bottom=..}. */
class EdgeInsets(@JvmField val insets: Insets) {
    override fun toString(): String = insets.toString()

    companion object {
        @JvmStatic
        fun fromPlatform(insets: android.graphics.Insets): EdgeInsets = EdgeInsets(Insets.toCompatInsets(insets))
    }
}
