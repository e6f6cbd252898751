package app.chart

/**
 * The top-usage list's adapter as app.chart.ItemViewHolder names it: the holder only keeps it
 * (no member is called). The list's rows, layout and data are not part of this program.
 */
class TopUsageAdapter
