/*
 * Turns each group of a ChartDataHolder into one bar data set, then lays the sets out side by side
 * so that bars sharing an index form one cluster. generateData makes three passes over the
 * caller's barData, which it changes in place. It builds a set per group with colors and values
 * from the provider. It then replaces each entry's b with a ChartData2 gathering the ChartEntry
 * values found at that index in all sets. Finally it writes evenly spaced positions into the
 * entries, and it needs at least two sets.
 */
package app.chart2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import app.chart.data.ChartDataHolder

class GroupedBarDataBuilder(val context: Context, val data: ChartDataHolder, scmChartDataProvider: ScmChartDataProvider) : ChartDataBuilder() {

    val provider: ScmChartDataProvider = scmChartDataProvider

    /**
     * barSpace and groupSpace are divided by the group count in generateData, while barWidth is
     * used whole as the gap split over both sides of each cluster.
     */
    override var barWidth = 0.3f
    var barSpace = 0.1f
    var groupSpace = 0.6f
    var space: Float
        get() = barWidth
        set(value) { barWidth = value }
    var groupSpaceRatio: Float
        get() = barSpace
        set(value) { barSpace = value }
    var barWidthRatio: Float
        get() = groupSpace
        set(value) { groupSpace = value }
    var entryDistanceFactor: Float
        get() = spacing
        set(value) { spacing = value }

    override fun generateData(barData: t2.a_2): t2.b_2? {
        val groupCount = data.groups.size

        // spaces are shared between the groups
        val barSpace = this.barSpace / groupCount
        val groupSpace = this.groupSpace / groupCount

        for (i in 0 until data.groups.size) {
            val colors = ArrayList<Int>()
            val group = data.groups[i]
            val values = ArrayList<t2.c_2>()

            for (j in 0 until group.entries.size) {
                colors.add(provider.getColor(group.entries[j]))

                // Icons go only to entries of the first group, and only when getIconBitmap finds a
                // bitmap for index j.
                val icon = if(i == 0 && getIconBitmap(group, j) != null)
                    BitmapDrawable(context.resources, getIconBitmap(group, j)) else
                    null
                // Each entry is built with its index j, the value from the provider, the icon and
                // the group entry itself.
                values.add(t2.c_2(j.toFloat(), provider.getValue(group.entries[j]), icon, group.entries[j]))
            }

            val barDataSet = t2.b_2(values)
            barDataSet.l = true

            // A non-empty customColors list replaces the provider colors for every set.
            if(customColors.isNotEmpty()) {
                barDataSet.a = customColors
            }
            else {
                barDataSet.a = colors
            }
            barDataSet.d = axisDependency
            barDataSet.k = drawValues

            valueFormatter?.let {
                barDataSet.f = it
            }

            barDataSet.e = true

            applyDataSetStyle(barDataSet)

            barData.b(barDataSet)
            barData.i.add(barDataSet)
        }

        // Keys are entry indexes, so one ChartData2 collects the ChartEntry b values at the same
        // index from every set, in set order; this pass must read b before the next loop
        // overwrites it.
        val mG2O: HashMap<Int, ChartData2> = HashMap()

        for (set in barData.i) {
            for (i in 0 until set.p.size) {
                val idxG2O = i
                val cd2 = mG2O[idxG2O] ?: ChartData2()
                val entry = (set.d(i) as t2.c_2).b
                val e = if (entry is ChartEntry) entry else null
                if (cd2.entries == null)
                    cd2.entries = ArrayList()
                if (e != null)
                    cd2.entries?.add(e)
                // The icon is chosen by index modulo icons.size, so with 3 icons index 4 gets
                // icons[1].
                cd2.icon = if(icons.isEmpty()) null else icons[i % icons.size]
                mG2O[idxG2O] = cd2
            }
        }

        for (set in barData.i) {
            for (i in 0 until set.p.size) {
                (set.d(i) as t2.c_2).b = mG2O[i]
            }
        }

        // make this BarData object grouped
        barData.j = groupSpace

        val groupSpaceVal = barWidth
        val barSpaceVal = barSpace
        val fromX = -0.5f

        // calculate the width for each bar
        val groupSpaceT = barData.j

        val sets = barData.i

        // Fewer than two sets throws here, after the sets have already been added to barData.
        if (sets.size <= 1) {
            throw RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.")
        }

        val max = sets.maxByOrNull { it.p.size }!!.p.size

        val groupSpaceHalf = groupSpaceVal / 2f
        val barSpaceHalf = barSpaceVal / 2f
        val groupSpaceTHalf = groupSpaceT / 2f

        // With 2 sets, groupSpace 0.3, barSpace 0.05 and barWidth 0.3, each cluster spans (0.3 +
        // 0.05) * 2 + 0.3 = 1.0.
        val interval = (groupSpaceT + barSpaceVal) * barData.i.size + groupSpaceVal

        var toX = fromX

        // With those numbers and a start of -0.5, the first cluster writes -0.175 and 0.175 into
        // its two entries and ends at 0.5, so each index i ends up centered on i.
        for (i in 0 until max) {

            var x = toX
            toX += groupSpaceHalf

            for (set in sets) {
                toX += barSpaceHalf
                toX += groupSpaceTHalf

                if (i < set.p.size) {
                    val entry = set.d(i) as t2.c_2?
                    entry?.d = toX.toFloat()!!
                }

                toX += groupSpaceTHalf
                toX += barSpaceHalf
            }

            toX += groupSpaceHalf
            // Drift between the summed steps and interval is added back, so every cluster ends
            // exactly one interval after it started.
            val delta = interval - (toX - x)
            if (delta > 0f || delta < 0f) {
                toX += delta
            }
        }

        // barData.a() is called only after all positions have been written.
        barData.a()
        barData.k = drawValueAboveBar
        barData.l = drawBarShadow
        barData.m = highlightFullBar

        for (s in barData.i) {
            s.e = true
        }

        return null
    }

    /**
     * Returns null for a negative j or an empty icon list; otherwise the bitmap of icons[j modulo
     * size], which is null when that icon is null.
     */
    fun getIconBitmap(group: ChartData, j: Int): Bitmap? {
        return if(j >= 0 && icons.isNotEmpty())
            icons[j % icons.size]?.bitmap else
            null
    }

}
