package app.layouts

import android.view.View

/** An included section of a review screen (the review step's fee and bank notes), bound by its root. */
class SectionBinding(val root: View) {
    companion object {
        @JvmStatic
        fun bind(view: View): SectionBinding = SectionBinding(view)
    }
}
