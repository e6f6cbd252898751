package app.usage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The usage screen's period filter: which interval a period asks the server for, that a
 * change that is not dirty turns comparison off, and which periods a meter offers.
 */
class UsageFilterRulesTest {

    private fun holder(utilityType: Int) = UsageFilterHolder().apply {
        filterSelection = UsageRequest(utilityType).apply { isCompareEnabled = true }
    }

    @Test
    fun periodPicksTheChartInterval() {
        val billing = holder(2).apply { setPeriod(2, true) }
        assertEquals("B", billing.filterSelection.chartInterval)
        assertTrue(billing.filterSelection.isCompareEnabled)

        val monthly = holder(2).apply { showBillingPeriod = false; setPeriod(2, true) }
        assertEquals("M", monthly.filterSelection.chartInterval)

        assertEquals("D", holder(4).apply { setPeriod(4, true) }.filterSelection.chartInterval)
    }

    @Test
    fun aChangeThatIsNotDirtyTurnsComparisonOffAndFallsBackToMonthly() {
        val filter = holder(1).apply { setPeriod(1, false) }

        assertEquals("M", filter.filterSelection.chartInterval)
        assertFalse(filter.filterSelection.isCompareEnabled)
    }

    @Test
    fun intervalPeriodsOnlyForAnAmiMeterAndFifteenMinutesOnlyForElectric() {
        val electric = holder(1).apply { setPeriod(1, true) }
        assertTrue(electric.showHourly && electric.showDaily && electric.showMinute && electric.showNetUsage)
        assertFalse(electric.showUnitType3)

        val water = holder(2).apply { setPeriod(2, true) }
        assertTrue(water.showHourly && water.showUnitType3)
        assertFalse(water.showMinute || water.showNetUsage)

        val plain = holder(1).apply { setPeriod(1, false) }
        assertTrue(plain.showBillingPeriod && plain.showMonthly)
        assertFalse(plain.showDaily || plain.showHourly || plain.showMinute)
    }
}
