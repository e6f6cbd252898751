package app.util

import com.pelnelio.scm.application.GlobalAccess

/** The app's own string [resId] (e.g. an icon glyph of the icon font), read outside a screen. */
object LabelProvider {
    @JvmStatic
    fun getLabel(resId: Int): String = GlobalAccess.appContext.getString(resId)
}
