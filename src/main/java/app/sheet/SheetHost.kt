package app.sheet

import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A screen hosting a bottom sheet: the sheet's behaviour, once it is set up. */
interface SheetHost {
    val behavior: BottomSheetBehavior<*>?
}
