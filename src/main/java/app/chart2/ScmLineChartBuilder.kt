/*
 * Builds one line data set from scmData. Each chart entry becomes a point at x = its index, with y
 * from chartProvider and the entry kept as its payload. The public option fields are read only
 * inside buildLineData, so they must be set before it runs. The set is added to the passed
 * lineData, and setStaticCallBacks then replaces each point's payload with one ChartData2 per
 * index. That holder merges the entries of all sets in lineData.i at that index.
 */
package app.chart2

import android.graphics.Color
import app.collection.ChartEntryList
import t2.k_2
import t2.l_2

class ScmLineChartBuilder(
    private val scmData: ChartEntryList,
    private val chartProvider: ScmChartDataProvider
) {

    var showValues = false
    /**
     * drawValues has no storage of its own; reading or writing it goes straight to showValues.
     */
    var drawValues: Boolean
        get() = showValues
        set(value) { showValues = value }
    var drawCircles = true
    var drawFilled = true
    val customColors: ArrayList<Int> = ArrayList()
    var mode = 1
    var useGradient = true
    var highlightEnabled = true

    fun buildLineData(lineData: k_2): l_2 {
        val list = ArrayList<t2.j?>()
        // Points use the list position as x, so the third entry sits at x 2.
        for (i in 0 until scmData.entries.size) {
            val y = chartProvider.getYValue(scmData.entries[i])
            list.add(t2.j(i.toFloat(), y, scmData.entries[i]))
        }
        // Several fields set in this block (A, B, C, D, F, J, K) are set again further down. The
        // later assignment is the one that stands, so change that one.
        val dataSet: l_2 = l_2(list)
        dataSet.v = drawCircles
        dataSet.w = drawFilled
        dataSet.x = 0.5f
        dataSet.x = B2.h_2.c(0.5f)
        dataSet.y = Color.rgb(140, 234, 255)
        dataSet.z = 85
        dataSet.A = 2.5f
        dataSet.B = false
        dataSet.C = 1
        dataSet.D = null
        dataSet.E = -0x1
        dataSet.F = 8f
        dataSet.G = 4f
        dataSet.H = 0.2f
        dataSet.I = f2.i()
        dataSet.J = true
        dataSet.K = true
        dataSet.D = ArrayList<Int>()
        dataSet.D.clear()
        dataSet.D.add(Color.rgb(140, 234, 255))
        // A non-empty customColors is assigned as the same list object, so later changes to it
        // show in the set. Otherwise there is one color per entry.
        if (customColors.isNotEmpty()) {
            dataSet.a = customColors
        } else {
            if (scmData.entries.isNotEmpty()) {
                // a is cleared only when there are entries to color; with an empty scmData its
                // current list is left as is.
                dataSet.a.clear()
            }
            for (i in 0 until scmData.entries.size) {
                val colorValue = chartProvider.getColor(scmData.entries[i])
                if (dataSet.a == null) {
                    dataSet.a = ArrayList<Int>()
                }
                dataSet.a.add(colorValue)
            }
        }
        dataSet.A = B2.h_2.c(5f)
        // D ends up as the very list held in a, not a copy.
        dataSet.D = dataSet.a
        dataSet.K = false
        dataSet.C = 4
        dataSet.F = B2.h_2.c(5f)
        dataSet.B = false
        dataSet.J = highlightEnabled
        dataSet.d = mode
        dataSet.k = showValues
        dataSet.e = useGradient
        if (dataSet.e) {
            dataSet.u = 0
        } else {
            dataSet.u = 0
        }

        // setStaticCallBacks walks lineData.i, so the set must be added before the call.
        lineData.b(dataSet)
        lineData.i.add(dataSet)

        setStaticCallBacks(lineData)
        return dataSet
    }

    // Collects the data of all entries sharing an index into one holder per index,
    // then attaches that holder to every entry at this index.
    private fun setStaticCallBacks(lineData: k_2) {
        val holders = HashMap<Int, ChartData2>()

        for (lineDataSet in lineData.i) {
            for (i in 0 until lineDataSet.p.size) {
                val thisChartData2: ChartData2 = holders[i] ?: ChartData2()
                // On a first build the payload is the ChartEntry; if the set was merged before, it
                // is a ChartData2. Null or any other type adds nothing, though the index still
                // gets a holder.
                val entryData = lineDataSet.d(i).b

                if (entryData != null) {
                    if (entryData is ChartEntry) {
                        // entry still holds its original chart entry
                        val thisEntry = entryData
                        if (thisChartData2.lineEntries == null) {
                            thisChartData2.lineEntries = ArrayList()
                        }
                        thisChartData2.lineEntries?.add(thisEntry)
                    } else if (entryData is ChartData2) {
                        // entry already holds a merged holder
                        val meterDataAsArray = entryData.lineEntries
                        if (meterDataAsArray != null) {
                            for (theChartEntry in meterDataAsArray) {
                                // The contains check stops duplicates when several sets share one
                                // earlier holder. Plain ChartEntry payloads are added without that
                                // check.
                                if (thisChartData2.lineEntries == null || !thisChartData2.lineEntries!!.contains(
                                        theChartEntry
                                    )
                                ) {
                                    if (thisChartData2.lineEntries == null) {
                                        thisChartData2.lineEntries = ArrayList()
                                    }
                                    if (theChartEntry != null) {
                                        thisChartData2.lineEntries?.add(theChartEntry)
                                    }
                                }
                            }
                        }
                    }
                }
                holders[i] = thisChartData2
            }
        }

        // A second pass assigns holders only after all sets are merged, so every set's point at
        // index i shares one holder.
        for (lineDataSet in lineData.i) {
            for (i in 0 until lineDataSet.p.size) {
                lineDataSet.d(i).b = holders[i]
            }
        }
    }

    companion object {
        /** Builds builder's line set into lineData (see buildLineData). */
        fun build(builder: ScmLineChartBuilder, lineData: k_2): l_2 = builder.buildLineData(lineData)
    }
}
