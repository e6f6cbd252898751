/*
 * Input filter that checks the text an edit would produce against a digit pattern, a decimal-place
 * limit and maxValue, rejecting insertions and undoing deletions that break them.
 */
package app.filter

import android.text.InputFilter
import android.text.Spanned

class DecimalInputFilter(private val maxValue: Double, private val decimalPlace: Int, private val
integerCount: Int) :
        InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart:
    Int, dend: Int):
            CharSequence? {
        val builder = StringBuilder(dest)
        builder.replace(dstart, dend, source.subSequence(start, end).toString())
        val inputValue = builder.toString()
        val storeValue = integerCount - 1

        // Allows up to integerCount digits before an optional point and up to decimalPlace digits
        // after it; with integerCount 3 and decimalPlace 2, "123.45" passes and "1234" fails.
        val pattern = ("(([0-9]{1})([0-9]{0,$storeValue})?)?" + "(\\.[0-9]{0," + "$decimalPlace})?")
                .toRegex()

        if (!pattern.matches(inputValue)) {
            // An empty source means a deletion, and returning the removed text puts it back.
            return if (source.isEmpty()) {
                dest.subSequence(dstart, dend)
            } else {
                ""
            }
        }

        val value = builder.toString()
        if (value.contains(".") && decimalPlace == 0) {
            return ""
        }
        return try {
            val x = value.toDouble()
            if (x > maxValue) (if (source.isEmpty()) dest.subSequence(dstart, dend) else "") else null
        } catch (e: NumberFormatException) {
            ""
        }
    }
}
