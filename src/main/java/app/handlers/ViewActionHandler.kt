package app.handlers

/**
 * The screen behind a link inside a card (usage.overview.ActionClickListener kind 12): told when the
 * link is tapped, e.g. the bill comparison card's "learn to lower your usage" opening the usage screen.
 */
fun interface ViewActionHandler {
    fun onViewClicked()
}
