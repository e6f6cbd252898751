package app.callback

/**
 * The names the ways-to-save list uses for its pieces: the tips adapter, and the listener its
 * "read more" opens the tip through (a MultiCallback of kind 0 holding the screen).
 */
typealias AccountInfo = EfficiencyTipsAdapter
typealias VenmoConfig = MultiCallback

/** A row item of the efficiency lists. */
typealias Item = adapter.AdapterItem
