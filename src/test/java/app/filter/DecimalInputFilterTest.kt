package app.filter

import android.text.SpannedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The amount field's rule: digits before and after the point, and the largest value it takes. */
@RunWith(RobolectricTestRunner::class)
class DecimalInputFilterTest {
    private val filter = DecimalInputFilter(999.99, 2, 3)

    private fun type(current: String, typed: String): CharSequence? =
        filter.filter(typed, 0, typed.length, SpannedString(current), current.length, current.length)

    @Test
    fun acceptsAmountsWithinTheDigitsAndTheMaximum() {
        assertNull(type("12.3", "4"))
        assertNull(type("", ".5"))
    }

    @Test
    fun refusesAThirdDecimalAFourthIntegerDigitAndAValueOverTheMaximum() {
        assertEquals("", type("12.34", "5"))
        assertEquals("", type("123", "4"))
        assertEquals("", DecimalInputFilter(100.0, 2, 3).filter("1", 0, 1, SpannedString("10"), 2, 2))
    }
}
