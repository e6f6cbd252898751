package chips

import com.google.android.material.chip.Chip

/** The view of a one-chip row (layout_chip_view): the chip itself. */
class ChipBinding(val root: Chip)
