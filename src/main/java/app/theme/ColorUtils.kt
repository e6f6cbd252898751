package app.theme

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import app.util.UiHelper
import com.pelnelio.scm.application.GlobalAccess

/** Colours of the message rows: a colour resource, a selected/normal text colour pair, a theme colour. */
object ColorUtils {

    @JvmStatic
    fun getColor(colorRes: Int): Int = ContextCompat.getColor(GlobalAccess.instance, colorRes)

    /** [color] normally, [selectedColor] while the view is selected. */
    @JvmStatic
    fun colorStateList(color: Int, selectedColor: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
        intArrayOf(selectedColor, color)
    )

    @JvmStatic
    fun resolveColorAttr(context: Context, attr: Int): Int = UiHelper.resolveThemeAttribute(context, attr)
}
