/*
 * Turns each bar in scmData into one stacked t2.c_2 and collects them into a new t2.b_2 that is
 * styled from the inherited options and added to the passed meterBarData. For each bar,
 * chartProvider gives one y value and one color per chart entry, and a reading picked from
 * meterReadings by bar index supplies the icon. Once the set sits in meterBarData.i,
 * setStaticCallBacks swaps each bar's payload for one ChartData2 per index. The reading for that
 * holder uses the same modulo pick as the icon.
 */
package app.chart2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import app.usage.MeterReading
import app.chart.data.ChartDataHolder

@Suppress("UNUSED_PARAMETER")
class ScmBarChartBuilder(
    private val context: Context,
    private val scmData: ChartDataHolder, //Bars
    private val chartProvider: ScmChartDataProvider
) : ChartDataBuilder() {

    override fun generateData(barData: t2.a_2): t2.b_2 = buildBarData(barData)

    fun buildBarData(meterBarData: t2.a_2): t2.b_2 {

        val barEntries = ArrayList<t2.c_2?>()
        val allColorValues = ArrayList<Int>()
        var nth2 = 0
        // nth2 is both the bar's x value and the index used to pick its icon, so bars sit at x =
        // 0, 1, 2 in list order.
        while (nth2 < scmData.bars.size) {
            val dx = scmData.bars[nth2]
            var stackValues =
                FloatArray(dx.entries.size) // multi-bar stackChart only gets this values
            for (j in dx.entries.indices) {
                // Colors are gathered flat across all bars, one per chart entry, so 3 bars of 2
                // entries each give 6 colors in bar order.
                stackValues[j] = chartProvider.getYValue(
                    dx.entries[j]
                )
                allColorValues.add(
                    chartProvider.getColor(
                        dx.entries[j]
                    )
                )
            }
            var bitmap: BitmapDrawable? = null
            var bmp = this.getBarBitmap(dx, nth2)
            if (bmp != null) {
                bitmap = BitmapDrawable(context.resources, bmp)
            }
            // The y value is the signed sum of the stack; for stack values [3, -1, 2] it is 4.
            val bar = t2.c_2(
                nth2.toFloat(), stackValues.sum(), bitmap, scmData.bars[nth2].entries
                //X Value,Y Value (Summe aller Säulen abschnitte), iconBitMapForChart
            )

            bar.e = stackValues
            var negativeSum = 0f
            var positiveSum = 0f
            // A zero value goes to the negative branch but adds nothing; for [3, -1, 2] x becomes
            // 1 and y becomes 5.
            for (nDW in stackValues.indices) {
                if (stackValues[nDW] <= 0) {
                    negativeSum += kotlin.math.abs(stackValues[nDW])
                } else {
                    positiveSum += stackValues[nDW]
                }
            }
            bar.x = negativeSum
            bar.y = positiveSum
            // stacked ranges: negative values grow downwards, positive values upwards
            if (!(bar.e == null || bar.e?.size == 0)) {
                bar.f = arrayOfNulls(bar.e!!.size)
                var i = 0
                // Negative pieces are laid from -negativeSum up to 0 and positive pieces from 0
                // upward, in stack order. For [3, -1, 2] this gives (0,3), (-1,0) and (3,5). A
                // zero value takes the positive branch as an empty range at the current top.
                var negRemain = -negativeSum
                var posRemain = 0f
                for (range in bar.f!!) {
                    val value = bar.e!![i]
                    if (value < 0) {
                        bar.f!![i] = V3.f_2(negRemain, negRemain - value)
                        negRemain -= value
                    } else {
                        bar.f!![i] = V3.f_2(posRemain, posRemain + value)
                        posRemain += value
                    }
                    i++
                }
            }
            barEntries.add(bar)
            nth2++
        }

        val dataSet = t2.b_2(barEntries)
        // A non-empty customColors list replaces the per-entry colors entirely, whatever their
        // count.
        if (customColors.isNotEmpty()) {
            dataSet.a = customColors
        } else {
            dataSet.a = allColorValues
        }
        dataSet.d = mode
        dataSet.k = showValues
        val formatter = valueFormatter
        if (formatter != null) {
            dataSet.f = formatter
        }
        dataSet.e = true
        applyDataSetStyle(dataSet)
        // k is written again after applyDataSetStyle, so showValues is the final value whatever
        // that call writes.
        dataSet.k = showValues

        meterBarData.j = barWidth
        // Every set already in meterBarData.i gets its b list reset to the single valueTextColor,
        // as does the new set below.
        for (set in meterBarData.i) {
            set.b.clear()
            set.b.add(valueTextColor)
        }
        meterBarData.b(dataSet)
        meterBarData.i.add(dataSet)
        dataSet.b.clear()
        dataSet.b.add(valueTextColor)

        // This must follow the add to meterBarData.i, since setStaticCallBacks walks only the sets
        // in that list.
        setStaticCallBacks(meterBarData)

        meterBarData.k = firstChartOption
        meterBarData.l = secondChartOption
        meterBarData.m = thirdChartOption
        return dataSet
    }

    // Collects the chart entries of all bars sharing an index into one holder per index,
    // then attaches that holder to every bar at this index.
    private fun setStaticCallBacks(barData: t2.a_2?) {
        val holders = HashMap<Int, ChartData2>()
        val seenHolders = ArrayList<ChartData2>()

        // barData!! throws on null; buildBarData always passes a non-null value.
        for (barDataSet in barData!!.i) {
            for (i in 0 until barDataSet.p.size) {
                val thisChartData2 = holders[i] ?: ChartData2()
                // Each bar's b is the entry list given at construction, or the ChartData2 from an
                // earlier call, whose entries are taken once per holder. After this method it
                // holds a ChartData2.
                val payload = (barDataSet.d(i) as t2.c_2).b
                if (payload is ChartData2) {
                    if (seenHolders.any { it === payload }) continue
                    seenHolders.add(payload)
                }
                // Any payload other than a ChartData2 or an entry list, including null, fails this
                // cast and throws.
                val barChartEntries = if (payload is ChartData2) payload.barEntries.orEmpty() else payload as ArrayList<ChartEntry>
                for (theChartEntry in barChartEntries) {
                    if (thisChartData2.barEntries == null) {
                        thisChartData2.barEntries = ArrayList()
                    }
                    if (theChartEntry != null) {
                        thisChartData2.barEntries?.add(theChartEntry)
                    }
                }

                // Readings repeat by index modulo their count; with 2 readings, index 3 gets
                // reading 1. With no readings the holder gets null.
                thisChartData2.meterReading = if (this.meterReadings.isEmpty()) null else
                    (this.meterReadings[i % this.meterReadings.size]) as MeterReading?

                holders[i] = thisChartData2
            }
        }

        // Assignment waits for a second pass so that every set's entry at index i ends up with the
        // same finished holder.
        for (barDataSet in barData.i) {
            for (i in 0 until barDataSet.p.size) {
                (barDataSet.d(i) as t2.c_2).b = holders[i]
            }
        }
    }

    /**
     * A negative nth or an empty meterReadings gives no bitmap; otherwise the reading at nth
     * modulo count supplies it.
     */
    private fun getBarBitmap(stackChartBar: ChartData, nth: Int): Bitmap? {
        var bitmap: Bitmap? = null

        if (nth >= 0) {
            val usage = if (this.meterReadings.isEmpty()) null else this.meterReadings[nth % this.meterReadings.size] as MeterReading?

            bitmap = usage?.iconBitmap
        }
        return bitmap
    }

}
