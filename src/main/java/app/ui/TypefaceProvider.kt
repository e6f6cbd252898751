/*
 * Maps style numbers to font resource ids and loads the chosen font as a Typeface.
 */
package app.ui

import com.pelnelio.scm.R

import android.content.Context
import android.graphics.Typeface
import app.context.CommonUtils
import collection.HashCombiner
import K.o_2

/**
 * Font resources by style index; style 0 is the fallback.
 */
object TypefaceProvider {


    val FONT_RESOURCE_IDS = hashMapOf(
        Pair(0, R.font.opensans_regular),
        Pair(1, R.font.opensans_bold),
        Pair(2, R.font.opensans_regular),
        Pair(3, R.font.opensans_semibold),
        Pair(4, R.font.opensans_light),
        Pair(5, R.font.opensans_extrabold)
    )

    @JvmStatic
    fun getDefaultTypeface(): Typeface? {
        val context = CommonUtils.getAppContext()!!
        // Key 1 maps to opensans_bold, so the default typeface is bold, not the style-0 regular
        // font.
        val fontId = HashCombiner.getValue(1, FONT_RESOURCE_IDS)
        return o_2.a(context, fontId)
    }

    @JvmStatic
    fun getTypeface(context: Context, style: Int): Typeface {
        val typeface: Typeface
        // A style not in the map, such as 7, uses key 0 and so opensans_regular; keys 0 and 2 both
        // map to that font.
        typeface = if (FONT_RESOURCE_IDS.containsKey(style)) {
            val fontId = HashCombiner.getValue(style, FONT_RESOURCE_IDS)
            // The !! throws NullPointerException if loading returns null, whereas
            // getDefaultTypeface passes null to its caller.
            o_2.a(context, fontId)!!
        } else {
            val fontId = HashCombiner.getValue(0, FONT_RESOURCE_IDS)
            o_2.a(context, fontId)!!
        }
        return typeface
    }
}
