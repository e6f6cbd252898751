package app.sheets

import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A screen with a bottom sheet that collapses on a touch outside it (DispatchAdapter.collapseSheet). */
interface SuccessFragment2 {
    val bottomSheetBehavior: BottomSheetBehavior<*>?
}
