package app.chart2

/**
 * addBars appends to the list passed in, so its owner sees the change.
 */
class ChartData(val entries: ArrayList<ChartEntry>) {

    fun addBars(scmBars: ChartEntry) {
        entries.add(scmBars)
    }
}
