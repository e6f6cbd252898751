package app.collection

import app.chart2.ChartEntry

/**
 * The entries of one line series, in x order.
 */
class ChartEntryList(val entries: List<ChartEntry>)
