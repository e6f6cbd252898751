/*
 * Input filter that caps the field at maxLength characters by trimming inserted text to the room
 * that is left.
 */
package app.filter

import android.text.InputFilter
import android.text.Spanned

class MaxLengthFilter(private val maxLength : Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val sourceLength = dest.length - (dend - dstart)
        // Room left once the replaced range is removed; with maxLength 5 and four characters
        // present, pasting "xyz" keeps only "x".
        var keep = maxLength - sourceLength
        return when {
            keep <= 0 -> ""
            keep >= end - start -> null
            else -> {
                // do not cut a surrogate pair in half
                if(Character.isHighSurrogate(source[start + keep - 1]) && --keep == 0) {
                    ""
                } else source.subSequence(start, start + keep)
            }
        }
    }
}
