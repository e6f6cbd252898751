package app.usage

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.chart.UsageCompareFragment
import app.chart.UsageOverviewFragment
import app.chart.marker.MarkerLayout
import app.util5.SelectedAccountHolder
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.deeplink.DeeplinkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.UsageEndpoints
import testsupport.SplashStart
import testsupport.StartedScreens
import testsupport.StandIn
import testsupport.idleUntil
import java.util.Calendar

/**
 * Usage charts by use: demo signs in from the start and taps the dashboard's USAGE tab, then the usage screen's Compare tab, against the server stand-in: the overview's chart of
 * the last twelve months in kWh, then, picked in its filter sheet, the days of the month in cost, each
 * day's cost the stand-in's; the summary gives each consumption in kWh with its cost; and the
 * comparison screen's months differ from the same months a year earlier, and its filter's choice, the zip code
 * in cost, is applied (the neighbours' bars in the unit their answer gives; a tapped month's marker shows the user's own figures); the filter sheets' options and buttons read their words (Apply, Reset filter, the comparisons); the overview's gas chart, expanded, names its bars Usage, and its Green Button download offers the gas meter; the portal's usage link opens the overview.
 */
@RunWith(RobolectricTestRunner::class)
class UsageChartDataTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var number: String
    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() {
        dashboard = SplashStart.dashboard()
        idleUntil("the account the sign-in selects") { SelectedAccountHolder.selectedAccount != null }
        number = SelectedAccountHolder.selectedAccount!!.serviceAccountNumber
    }

    /** The chart's bars as its description reads them: "label value" each. */
    private fun bars(chart: View) = chart.contentDescription?.split(". ").orEmpty()

    /** Taps the chart's middle month, drawn as the screen shows it: the texts its marker shows. */
    private fun tapMonth(chart: View): List<String> {
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) chart.dispatchTouchEvent(MotionEvent.obtain(t, t, action, chart.width / 2f, chart.height / 2f, 0))
        fun shown(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else if (v is TextView) listOf(v.text.toString())
            else if (v is ViewGroup) (0 until v.childCount).flatMap { shown(v.getChildAt(it)) } else emptyList()
        return shown(((chart as CombinedChart).marker as MarkerLayout).view)
    }

    @Test
    fun monthsInKwhAndDaysInCostThenLastYearDiffers() {
        SplashStart.tab(dashboard, "USAGE")
        fun shown(type: Class<*>) = dashboard.supportFragmentManager.findFragmentByTag("UsageFragment")?.childFragmentManager?.fragments?.any { type.isInstance(it) && it.view != null } == true
        idleUntil("the usage overview") { shown(UsageOverviewFragment::class.java) }
        val tabs = dashboard.supportFragmentManager.findFragmentByTag("UsageFragment")!!
        val screen = tabs.childFragmentManager.fragments.filterIsInstance<UsageOverviewFragment>().single()
        val usage = screen.requireView()
        val chart = usage.findViewById<View>(R.id.usageChart)!!
        val soFar = usage.findViewById<TextView>(R.id.tvUsageSoFar)!!
        idleUntil("the months' chart and the month so far") { bars(chart).size == 12 && soFar.text.isNotEmpty() }
        assertTrue(soFar.text.toString(), soFar.text.matches(Regex("So far this month: [\\d.,]+ kWh \\(\\$[\\d.,]+\\)")))
        // The utility drop-down's arrow turns while it is open and reads as at first once it closes.
        val arrow = usage.findViewById<TextView>(R.id.arrowIcon)!!
        val closed = arrow.text.toString()
        usage.findViewById<View>(R.id.cvMeters)!!.performClick()
        assertNotEquals(closed, arrow.text.toString())
        screen.popupWindow!!.dismiss()
        assertEquals(closed, arrow.text.toString())

        screen.requireView().findViewById<View>(R.id.btnUsageFilter)!!.performClick()
        idleUntil("the filter sheet") { screen.childFragmentManager.findFragmentByTag("UsageDialogFragment") != null }
        val sheet = (screen.childFragmentManager.findFragmentByTag("UsageDialogFragment") as DialogFragment).dialog!!
        sheet.findViewById<View>(R.id.rbUsageUnitType1)!!.performClick()
        sheet.findViewById<View>(R.id.rbDay)!!.performClick()
        assertEquals(listOf("Apply", "Reset filter"), listOf(R.id.btnPrimary, R.id.btnSecondary).map { sheet.findViewById<TextView>(it)!!.text.toString() })
        sheet.findViewById<View>(R.id.btnPrimary)!!.performClick()
        val day = Calendar.getInstance().apply { add(Calendar.DATE, -1); set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        idleUntil("the days' chart") { bars(chart).size == day.getActualMaximum(Calendar.DAY_OF_MONTH) }

        val meter = server.endpoints(UsageEndpoints::class.java).meters(number).first { it.type == 1 }
        val cost = (0 until 24).sumOf { meter.reading(day.timeInMillis + it * 3_600_000L) } * 0.14
        assertEquals(cost, bars(chart).first().substringAfter(' ').toDouble(), 0.01)
        assertTrue(soFar.text.toString(), soFar.text.matches(Regex("So far this month: [\\d.,]+ kWh \\(\\$[\\d.,]+\\)")))

        val strip = tabs.requireView().findViewById<TabLayout>(R.id.tab)!!
        (0 until strip.tabCount).map { strip.getTabAt(it)!! }.single { it.tag == "USAGE_COMPARE" }.view.performClick()
        idleUntil("the compare screen") { shown(UsageCompareFragment::class.java) }
        val compareFragment = tabs.childFragmentManager.fragments.filterIsInstance<UsageCompareFragment>().single()
        val compareScreen = compareFragment.requireView()
        val compare = compareScreen.findViewById<View>(R.id.compareChart)!!
        idleUntil("the comparison") { bars(compare).size == 24 }
        // The arrow beside Filter shows the closed drop-down's glyph (it was empty).
        assertEquals("\u25BE", compareScreen.findViewById<TextView>(R.id.compareFilterArrow)!!.text.toString())
        // A tapped month's marker shows the user's Current and Previous figures.
        tapMonth(compare).let { assertEquals(it.toString(), 2, it.count { f -> f.matches(Regex("[\\d.,]+ kWh")) }) }
        // Its filter sheet names each comparison and applies with Apply.
        compareScreen.findViewById<View>(R.id.btnCompareFilter)!!.performClick()
        idleUntil("the compare filter") { compareFragment.childFragmentManager.findFragmentByTag("UsageCompareFilter") != null }
        val filter = (compareFragment.childFragmentManager.findFragmentByTag("UsageCompareFilter") as DialogFragment).dialog!!
        assertEquals(listOf("Compared with last year", "Compared with your zip code", "Apply"),
            listOf(R.id.rbCompareMe, R.id.rbCompareZip, R.id.primaryButton).map { filter.findViewById<TextView>(it)!!.text.toString() })
        val (current, previous) = bars(compare).partition { it.contains(" Current ") }
        assertEquals(12, previous.size)
        assertNotEquals(current.map { it.substringBefore(' ') }, previous.map { it.substringBefore(' ') })
        assertEquals(current.map { it.substringAfterLast(' ').toInt() - 1 }, previous.map { it.substringAfterLast(' ').toInt() })
        // Compared with the zip code, in cost: the title names it, the months are in dollars beside the neighbours'.
        filter.findViewById<View>(R.id.rbCompareZip)!!.performClick()
        filter.findViewById<View>(R.id.rbUsageUnitType1)!!.performClick()
        filter.findViewById<View>(R.id.primaryButton)!!.performClick()
        idleUntil("the comparison with the zip code") { bars(compare).any { it.contains(" Zip ") } }
        assertEquals("Compared with your zip code", compareScreen.findViewById<TextView>(R.id.tvCompareTitle)!!.text.toString())
        assertTrue(bars(compare).toString(), bars(compare).filter { it.contains(" Current ") }.all { it.startsWith("$") })
        // The neighbours' bars carry the unit their answer gives (consumption), not the filter's.
        assertTrue(bars(compare).toString(), bars(compare).filter { it.contains(" Zip ") }.all { it.matches(Regex("[\\d.,]+ kWh Zip .+")) })
        // A tapped month's marker shows the user's own cost beside the neighbours' consumption.
        tapMonth(compare).let { assertTrue(it.toString(), it.any { f -> f.matches(Regex("\\$[\\d.,]+")) } && it.any { f -> f.matches(Regex("[\\d.,]+ kWh")) }) }
        val soFarCost = compareScreen.findViewById<TextView>(R.id.tvCompareSoFar)!!.text
        assertTrue(soFarCost.toString(), soFarCost.matches(Regex("So far this month: \\$[\\d.,]+")))
        // In carbon the summary, which holds no carbon, reads the consumption in kWh.
        compareScreen.findViewById<View>(R.id.btnCompareFilter)!!.performClick()
        idleUntil("the compare filter again") { (compareFragment.childFragmentManager.findFragmentByTag("UsageCompareFilter") as DialogFragment?)?.dialog?.isShowing == true }
        val carbon = (compareFragment.childFragmentManager.findFragmentByTag("UsageCompareFilter") as DialogFragment).dialog!!
        carbon.findViewById<View>(R.id.rbUsageUnitType3)!!.performClick()
        Thread.sleep(800) // SCMButton ignores a second tap within 750 ms
        carbon.findViewById<View>(R.id.primaryButton)!!.performClick()
        val compareSoFar = compareScreen.findViewById<TextView>(R.id.tvCompareSoFar)!!
        idleUntil("the comparison in carbon and its summary") { bars(compare).any { it.contains("lb CO") } && !compareSoFar.text.contains("$") }
        assertTrue(compareSoFar.text.toString(), compareSoFar.text.matches(Regex("So far this month: [\\d.,]+ kWh")))
        // Expanded, the comparison with the zip code names its two series as the screen's legend does.
        compareScreen.findViewById<View>(R.id.btnExpandCompare)!!.performClick()
        var landscape: View? = null
        idleUntil("the expanded comparison") { landscape = (compareFragment.childFragmentManager.findFragmentByTag("UsageChartDialogFragment") as DialogFragment?)?.dialog?.window?.decorView; landscape != null }
        assertEquals(listOf("Current", "Zip"), (landscape!!.findViewById<ViewGroup>(R.id.legendLayout)!!).let { l -> (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.txtUsageLegend)!!.text.toString() } })
        (compareFragment.childFragmentManager.findFragmentByTag("UsageChartDialogFragment") as DialogFragment).dismiss()
        // Back on the overview, gas picked in the utility drop-down and its chart expanded: the legend names the usage, not electricity's kWh.
        (0 until strip.tabCount).map { strip.getTabAt(it)!! }.single { it.tag == "USAGE_OVERVIEW" }.view.performClick()
        var overview: UsageOverviewFragment? = null
        idleUntil("the usage overview again with its utilities") { overview = tabs.childFragmentManager.fragments.filterIsInstance<UsageOverviewFragment>().firstOrNull { it.view != null }; overview?.utilityTypeOptions?.size == 3 }
        overview!!.requireView().findViewById<View>(R.id.cvMeters)!!.performClick()
        val utilities = overview!!.popupWindow!!.contentView
        StartedScreens.layout(utilities)
        SplashStart.tap(utilities, "Gas")
        val gasSoFar = overview!!.requireView().findViewById<TextView>(R.id.tvUsageSoFar)!!
        idleUntil("the gas overview") { gasSoFar.text.contains("Therms") }
        overview!!.requireView().findViewById<View>(R.id.btnExpandChart)!!.performClick()
        var expanded: View? = null
        idleUntil("the expanded gas chart") { expanded = (overview!!.childFragmentManager.findFragmentByTag("UsageOverviewDialogFragment") as DialogFragment?)?.dialog?.window?.decorView; expanded != null }
        assertEquals("Usage", expanded!!.findViewById<TextView>(R.id.tvLegendTitle)!!.text.toString())
        // Its description ends the title before the first bar's label (it read "usageJan").
        expanded!!.findViewById<View>(R.id.usageChartLandscape)!!.contentDescription.let { assertTrue(it.toString(), it.startsWith("Bar chart of your usage.") && it[24].isLetter()) }
        // It speaks each bar's figure, as the overview's chart holds it (it read each bar's year: "Jan 2026.").
        val spoken = Regex(" ([\\d,.]+?)\\.(?=[A-Z]|$)").findAll(expanded!!.findViewById<View>(R.id.usageChartLandscape)!!.contentDescription).map { Math.round(it.groupValues[1].replace(",", "").toDouble() * 100) }
        assertEquals(bars(overview!!.requireView().findViewById<View>(R.id.usageChart)!!).map { Math.round(it.substringAfter(' ').toDouble() * 100) }, spoken.toList())
        // Its Green Button download offers the gas meter the overview shows (it offered the electric one).
        (overview!!.childFragmentManager.findFragmentByTag("UsageOverviewDialogFragment") as DialogFragment).dismiss()
        overview!!.requireView().findViewById<View>(R.id.btnGreenButton)!!.performClick()
        val meterField = StartedScreens.started(dashboard).findViewById<TextView>(R.id.meterPickerField)!!
        val gasMeter = overview!!.requireView().findViewById<TextView>(R.id.tvSelectedMeter)!!.text.toString()
        idleUntil("the meter offered for download") { meterField.text.isNotBlank() }
        assertEquals(gasMeter, meterField.text.toString().trim())
        // The portal's usage link opens the usage overview (its usage screen started another one, endlessly).
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/Portal/#/usages")).setClassName("com.pelnelio.scm", DeeplinkActivity::class.java.name)
        val linked = StartedScreens.started(Robolectric.buildActivity(DeeplinkActivity::class.java, link).setup().get()) as FragmentActivity
        idleUntil("the linked usage overview") { linked.supportFragmentManager.fragments.any { it is UsageOverviewFragment } }
    }

    /** A month of 5.25 kWh reads 5.25 kWh on the comparison (it kept as many decimals as the integer part has digits: 5.2). */
    @Test
    fun comparedMonthKeepsItsDecimals() {
        val meter = server.endpoints(UsageEndpoints::class.java).meters(number).first { it.type == 1 }
        val from = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0); add(Calendar.MONTH, -1) }.timeInMillis
        val to = Calendar.getInstance().apply { timeInMillis = from; add(Calendar.MONTH, 1) }.timeInMillis
        for (hour in from until to step 3_600_000L) meter.readings[hour] = 0.0
        meter.readings[from] = 5.25
        SplashStart.tab(dashboard, "USAGE")
        idleUntil("the usage tabs") { dashboard.supportFragmentManager.findFragmentByTag("UsageFragment")?.view?.findViewById<TabLayout>(R.id.tab)?.tabCount == 2 }
        val tabs = dashboard.supportFragmentManager.findFragmentByTag("UsageFragment")!!
        val strip = tabs.requireView().findViewById<TabLayout>(R.id.tab)!!
        (0 until strip.tabCount).map { strip.getTabAt(it)!! }.single { it.tag == "USAGE_COMPARE" }.view.performClick()
        var compare: View? = null
        idleUntil("the comparison") { compare = tabs.childFragmentManager.fragments.filterIsInstance<UsageCompareFragment>().singleOrNull()?.view?.findViewById(R.id.compareChart); compare != null && bars(compare!!).size == 24 }
        assertTrue(bars(compare!!).toString(), bars(compare!!).any { it.startsWith("5.25 kWh Current ") })
    }
}
