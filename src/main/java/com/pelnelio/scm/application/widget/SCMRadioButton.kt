/*
 * Radio button that reads its localized label, font and button tint from layout attributes during
 * construction, whichever constructor is used. applyAttributes picks a typeface from an explicit
 * font resource or a font-family index. It then passes the same typed array to
 * setCheckedAndUnCheckedColor before recycling it, and that method builds the checked/unchecked
 * ColorStateList used as the button tint. Without attributes, only the default font and the
 * fallback tint are applied. A disabled button is drawn at half opacity.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat
import app.res.FontLoader
import resources.ResourceUtils
import app.styleable.StyleableAttrs
import app.ui.TypefaceProvider
import app.util.UiHelper
import com.pelnelio.scm.application.GlobalAccess

class SCMRadioButton : AppCompatRadioButton {
    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context) : super(context, null) {
        applyAttributes(context, null)
    }

    private fun setCheckedAndUnCheckedColor(typedArray: TypedArray?) {
        // Reads index 2, falling back to the parsed theme color both when the attribute is missing
        // and when there is no typed array.
        val checkedColor: Int =
            typedArray?.getColor(
                2,
                Color.parseColor(UiHelper.getThemeColor())
            ) ?: Color.parseColor(UiHelper.getThemeColor())
        // Theme color for the unchecked state, -1 when the attribute does not resolve to a color
        val unCheckedThemeColor = TypedValue().let { typedValue ->
            context.theme.resolveAttribute(com.sand.pps.R.attr.light_grey_500, typedValue, true)
            if (typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) typedValue.data else -1
        }
        // -1 is 0xFFFFFFFF, so an unresolved theme attribute gives opaque white unless index 8
        // supplies a color.
        val unCheckedColor = typedArray?.getColor(
            8,
            unCheckedThemeColor
        ) ?: unCheckedThemeColor
        // Index 5 defaults to true, so a null typed array always keeps the two-color list, and the
        // typedArray!! below is reached only with a real array.
        var isCheckedUnCheckedThemeColorEnabled =
            typedArray?.getBoolean(5, true) ?: true
        // The unchecked row comes first; a negative attribute matches when that state is absent,
        // and the first matching row wins.
        var colorstatelist = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ),
            intArrayOf(unCheckedColor, checkedColor)
        )
        if (!isCheckedUnCheckedThemeColorEnabled) {
            // When the flag is off, both rows read index 3, so the tint is the same whether
            // checked or not.
            colorstatelist = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked)
                ),
                intArrayOf(
                    typedArray!!.getColor(
                        3,
                        Color.parseColor(UiHelper.getThemeColor())
                    ),
                    typedArray.getColor(
                        3,
                        Color.parseColor(UiHelper.getThemeColor())
                    )
                )
            )
        }

        CompoundButtonCompat.setButtonTintList(this, colorstatelist)

    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // The layout preview skips all styling, including the tint and theme text color.
        if (isInEditMode) {
            return
        }
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, StyleableAttrs.RADIO_ATTRS)
            val keyName =
                typedArray.getString(6)
            val defaultText =
                typedArray.getString(4)
            ResourceUtils.logMessage("MLKey: ", keyName, "msg")
            // Requires the application instance to be initialized
            GlobalAccess.G!!

            // Uses the key from index 6 and the fallback text from index 4.
            UiHelper.setLocalizedText(this, keyName, defaultText)
            val fontFamily =
                typedArray.getInt(7, 0)
            val textStyle = typedArray.getInt(0, 0)
            // An explicit font resource at index 1 wins over the family index, and its style comes
            // from index 0.
            if (typedArray.hasValue(1)) {
                val fontId: Int = typedArray.getResourceId(
                    1,
                    TypefaceProvider.FONT_RESOURCE_IDS.getValue(0)
                )
                setTypeface(FontLoader.loadTypeface(getContext(), fontId), textStyle)
            } else {
                // getValue throws NoSuchElementException when index 7 holds a family with no entry
                // in FONT_RESOURCE_IDS.
                val fontId = TypefaceProvider.FONT_RESOURCE_IDS.getValue(fontFamily)
                // Styles 1 and 3 are Typeface.BOLD and BOLD_ITALIC; for family 0 they load entry 1
                // of the map instead of entry 0.
                if (fontFamily == 0 && (textStyle == 1 || textStyle == 3)) {
                    setTypeface(
                        FontLoader.loadTypeface(
                            getContext(),
                            requireNotNull(TypefaceProvider.FONT_RESOURCE_IDS[1])
                        ), textStyle
                    )
                } else if (TypefaceProvider.FONT_RESOURCE_IDS.containsValue(fontId)) {
                    setTypeface(
                        FontLoader.loadTypeface(getContext(), fontId),
                        textStyle
                    )
                }

            }
            // Must run before recycle, because it still reads indexes 2, 3, 5 and 8 from this
            // array.
            setCheckedAndUnCheckedColor(typedArray)
            typedArray.recycle()
        } else {
            // Without attributes, the family-0 font is loaded only if the map has key 0, and it
            // uses the default style.
            if (TypefaceProvider.FONT_RESOURCE_IDS.containsKey(0)) {
                setTypeface(
                    FontLoader.loadTypeface(
                        context,
                        TypefaceProvider.FONT_RESOURCE_IDS.getValue(0)
                    )
                )
            }
            setCheckedAndUnCheckedColor(null)
        }
        // Runs after the typeface and tint on every path except the layout preview.
        if (UiHelper.isThemeColor(currentTextColor)) {
            UiHelper.applyThemeTextColor(this)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // A disabled button is drawn at 0.5 alpha, and an enabled one at full opacity.
        alpha = if (enabled)
            1.0f
        else
            0.5f
        super.setEnabled(enabled)
    }
}
