package billing.extension

import android.view.View
import android.widget.TextView
import app.font.FormField
import app.icons.IconStyle
import com.pelnelio.scm.R

/*
 * The names ExtensionDismissListener reads on the usage screens' dropdowns (kinds 1 and 4), on
 * the views and fields that hold them.
 */

/** The arrow beside the usage comparison's filter button (the compare screen's root view). */
internal val View.arrowIcon: TextView get() = findViewById<TextView>(R.id.compareFilterArrow)!!

/** Shows [glyph] as the field's end icon in [iconStyle] (NEUTRAL: the field's own colour). */
internal fun FormField.setEndIcon(glyph: String, iconStyle: IconStyle) = when (iconStyle) {
    IconStyle.NEUTRAL -> setEndIcon(glyph)
}
