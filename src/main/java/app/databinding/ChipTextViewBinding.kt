package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.chip.Chip
import com.pelnelio.scm.R

/** The one-chip row (layout layout_chip_view) of the FAQ category filters. */
class ChipTextViewBinding(val root: Chip) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChipTextViewBinding =
            ChipTextViewBinding(inflater.inflate(R.layout.layout_chip_view, parent, attachToParent) as Chip)
    }
}
