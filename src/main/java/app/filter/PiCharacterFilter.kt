/*
 * Input filter that strips one specific character, the one named in the check below, from typed or
 * pasted text and passes everything else through.
 */
package app.filter

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

class PiCharacterFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, spanned: Spanned?, dstart:
    Int, dend: Int): CharSequence? {
        return try {
            var keepOriginal = true
            val sb = StringBuilder(end - start)
            for (i in start until end) {
                val type = source[i]
                if (!type.toString().contains("\u03c0"))
                    sb.append(source[i])
                else
                    keepOriginal = false
            }

            // Null keeps the source as typed when nothing was removed; otherwise the stripped copy
            // is returned, as a SpannableString with copied spans if the source was spanned.
            if (keepOriginal) {

                null
            } else {
                if (source is Spanned) {
                    val sp = SpannableString(sb)
                    TextUtils.copySpansFrom(source, start, sb.length, null, sp, 0)
                    sp
                } else {
                    sb
                }
            }
        } catch (e: Exception) {
            ""
        }
    }
}
