package app.callback

/**
 * The tabs of the ways-to-save screen (EnergyTipsFragment's tip types), in tab order; [index] is
 * kept in the screen's arguments as "Tab" (TabSelectionListener kind 7).
 */
enum class WaysToSaveTab(val index: Int) {
    REBATES(0), RESOURCES(1), MYWAYSTOSAVE(2), MOSTREPEATED(3)
}
