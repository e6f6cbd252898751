package typeface

import android.content.Context
import android.graphics.Typeface
import androidx.core.graphics.TypefaceCompat
import androidx.core.provider.FontsContractCompat

/** Builds a typeface from fetched font files (TaskRunnable kind 24, the emoji font). */
object TypefaceBuilder {
    @JvmStatic
    fun create(context: Context, fonts: Array<FontsContractCompat.FontInfo>, style: Int): Typeface? =
        TypefaceCompat.createFromFontInfo(context, null, fonts, style)
}
