package app.panel

/** A screen with a bottom sheet: its sheet's behaviour (a BottomSheetBehavior). */
interface SheetContainer {
    val behavior: Any?
}
