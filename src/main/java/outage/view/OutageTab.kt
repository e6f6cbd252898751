package outage.view

/** The outage screen's tabs: outages going on now and planned ones. */
enum class OutageTab { CURRENT, PLANNED }

/** Which child the outage screen shows (OutageFragment.currentTab). */
enum class OutageViewType { MAP, LIST }

/** The outage screen's view modes: the map, or the list of counts (LIST_VIEW is the grid). */
enum class SelectionPayload {
    MAP_VIEW, GRID_VIEW;

    companion object {
        @JvmField
        val LIST_VIEW = GRID_VIEW
    }
}
