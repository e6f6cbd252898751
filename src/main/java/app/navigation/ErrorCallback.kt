package app.navigation

/** Told of a touch outside an expanded bottom sheet (AutoCloseBottomSheetBehavior): the sheet's host collapses it. */
interface ErrorCallback {
    fun collapseSheet()
}
