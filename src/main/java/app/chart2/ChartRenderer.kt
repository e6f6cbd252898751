/*
 * Turns a chart source's entries into one bar data set, one bar per entry with its value from the
 * data provider, and colors either preset on the builder or asked of the provider per entry.
 * Builder settings such as axis, highlighting, formatter, bounds and value text style are then
 * copied onto the set and its parent, which also receives the set.
 */
package app.chart2

import B2.h_2 as Utils
import t2.a_2 as BarDataSet
import t2.b_2 as BarDataSet2
import t2.c_2 as BarEntry
import java.util.ArrayList

class ChartRenderer(val source: ChartData, val dataProvider: ScmChartDataProvider) : ChartDataBuilder() {
	override fun generateData(barData: BarDataSet): BarDataSet2 = buildChart(barData)

	fun buildChart(dataSet: BarDataSet): BarDataSet2 {
		val arrayList = ArrayList<BarEntry>()
		val entries = source.entries
		val size = entries.size
		for (i in 0 until size) {
			// The x position is the list index, so three entries sit at 0, 1 and 2.
			arrayList.add(BarEntry(i, dataProvider.getValue(entries[i]), entries[i]))
		}

		val barDataSet2 = BarDataSet2(arrayList)
		if (!colors.isEmpty()) {
			barDataSet2.colors = colors
		} else {
			// No preset colors: take one color per entry from the provider
			if (!entries.isEmpty()) {
				barDataSet2.colors.clear()
			}
			val size2 = entries.size
			for (i in 0 until size2) {
				val color = dataProvider.getColor(entries[i])
				if (barDataSet2.colors == null) {
					barDataSet2.colors = ArrayList()
				}
				barDataSet2.colors.add(color)
			}
		}
		barDataSet2.axisDependency = axisDependency
		barDataSet2.highlightEnabled = highlightEnabled
		valueFormatter?.let {
			barDataSet2.valueFormatter = it
		}
		barDataSet2.drawValues = true
		applyStyle(barDataSet2)
		dataSet.calcMinMax(barDataSet2)
		dataSet.dataSets.add(barDataSet2)
		// Written after calcMinMax, so these bounds are the last ones set.
		dataSet.yMax = yMax
		dataSet.yMin = yMin
		dataSet.xMax = xMax
		dataSet.xMin = xMin
		dataSet.j = barWidth
		val textColor = valueTextColor
		val valueColors = barDataSet2.valueColors
		valueColors.clear()
		valueColors.add(textColor)
		barDataSet2.valueTextSize = Utils.convertDpToPixel(valueTextSize)
		barDataSet2.valueTypeface = valueTypeface
		return barDataSet2
	}
}
