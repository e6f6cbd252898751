package app.chart2

/**
 * addEntry appends to the list passed in, so its owner sees the change.
 */
class ChartData(val entries: ArrayList<ChartEntry>) {

    fun addEntry(scmBars: ChartEntry) {
        entries.add(scmBars)
    }
}
