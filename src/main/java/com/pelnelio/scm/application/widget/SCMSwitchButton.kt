/*
 * Switch that sets its localized label and typeface from layout attributes once during
 * construction, then recolors its thumb and track each time its checked state is set. The typeface
 * is chosen in this order: an explicit font resource first, then the family index, with a bold
 * fallback to entry 1 for family 0. The tint colors are resolved through the view's context on
 * every call rather than cached.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import app.binding.getColorFromRes
import app.binding.resolveThemeColor
import androidx.appcompat.widget.SwitchCompat
import app.res.FontLoader
import app.styleable.StyleableAttrs
import app.ui.TypefaceProvider
import app.util.UiHelper
import com.sand.pps.R

class SCMSwitchButton(context: Context, attrs: AttributeSet) : SwitchCompat(context, attrs) {
    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.SWITCH_ATTRS)
        // Uses the key from index 4 and the fallback text from index 3.
        UiHelper.setLocalizedText(
            this, typedArray.getString(4),
            typedArray.getString(3)
        )
        val fontFamily =
            typedArray.getInt(5, 0)
        val textStyle = typedArray.getInt(0, 0)
        if (typedArray.hasValue(1)) {
            // The default FONT_RESOURCE_IDS[0]!! is evaluated even when index 1 is set, so the map
            // must contain key 0.
            val fontId: Int = typedArray.getResourceId(
                1,
                TypefaceProvider.FONT_RESOURCE_IDS[0]!!
            )
            setTypeface(FontLoader.loadTypeface(getContext(), fontId), textStyle)
        } else {
            val fontId = TypefaceProvider.FONT_RESOURCE_IDS.getValue(fontFamily)
            // A bold or bold-italic style (1 or 3) on family 0 switches to font entry 1.
            if (fontFamily == 0 && (textStyle == 1 || textStyle == 3)) {
                setTypeface(
                    FontLoader.loadTypeface(
                        getContext(),
                        requireNotNull(TypefaceProvider.FONT_RESOURCE_IDS[1])
                    ), textStyle
                )
            } else if (TypefaceProvider.FONT_RESOURCE_IDS.containsValue(fontId)) {
                setTypeface(FontLoader.loadTypeface(getContext(), fontId), textStyle)
            }

        }
        typedArray.recycle()
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // super runs first, so the checked state changes even if tinting fails here. Errors are
        // only printed. CompoundButton's constructor calls this before the drawables are set.
        try {
            // The thumb gets color_primary in both states; MULTIPLY scales the drawable's own
            // colors, so its white parts become exactly the filter color.
            thumbDrawable?.setColorFilter(
                getContext().resolveThemeColor(R.attr.color_primary),
                PorterDuff.Mode.MULTIPLY
            )
            // The track uses color_primary_500 when checked and grey_10 otherwise.
            trackDrawable?.setColorFilter(
                if (checked) getContext().resolveThemeColor(com.sand.pps.R.attr.color_primary_500) else getColorFromRes(
                    R.color.grey_10
                ), PorterDuff.Mode.MULTIPLY
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
