/*
 * Input filter that always keeps letters, or letters and digits unless lettersOnly is set, and
 * judges every other character by allowedChars: with exclude true it is kept only if listed, and
 * with exclude false only if not listed.
 */
package app.filter

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

class CharacterFilter(private val allowedChars: String, private val exclude: Boolean, private val
lettersOnly: Boolean) :
        InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int,
                        dend: Int): CharSequence? {
        try {
            var keepOriginal = true
            val sb = StringBuilder(end - start)
            for (i in start until end) {
                val type = source[i]
                // Example with lettersOnly false, exclude true and allowedChars "-": typing "a-b!"
                // keeps a, - and b and drops !, so "a-b" is returned.
                if (if (lettersOnly) !Character.isLetter(type) && !(exclude && allowedChars
                                .contains(type)) && !(!exclude && !allowedChars.contains(type))
                    else !Character.isLetterOrDigit(type) && !(exclude && allowedChars.contains(type))
                            && !(!exclude && !allowedChars.contains(type)))
                    keepOriginal = false
                else
                    sb.append(type)
            }
            // Null tells the framework to accept the source unchanged; otherwise the filtered copy
            // replaces it, with spans copied over when the source is spanned.
            if (keepOriginal) {
                return null
            } else {
                if (source is Spanned) {
                    val sp = SpannableString(sb)
                    TextUtils.copySpansFrom(source, start, sb.length, null, sp, 0)
                    return sp
                } else {
                    return sb
                }
            }
        } catch (x: NumberFormatException) {
            return ""
        }
    }
}
