/*
 * Check box that, outside layout-editor preview, localizes its label, picks a font the same way as
 * the other SCM text widgets and tints its box from styleable colours. Text is never all-caps, and
 * a label whose colour UiHelper treats as a theme colour is handed to applyThemeTextColor.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.CompoundButtonCompat
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.R
import logging.Logger
import app.ui.TypefaceProvider
import app.util.UiHelper

class SCMCheckBox(context: Context, attrs: AttributeSet) :
    AppCompatCheckBox(context, attrs) {
    init {
        if (!this.isInEditMode) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SCMCheckBox)
            val template = a.getString(6)
            val hint = a.getString(4)
            Logger.d("MLKey: " + template)
            // GlobalAccess.instance must be set before inflation, or this throws
            // NullPointerException.
            GlobalAccess.instance!!
            UiHelper.setLocalizedText(this, template, hint)
            val typefaceId = a.getInt(7, 0)
            val typefaceStyle = a.getInt(0, 0)
            if (a.hasValue(1)) {
                val fontRes = a.getResourceId(1, TypefaceProvider.FONT_RESOURCE_IDS.getValue(0))
                setTypeface(ResourcesCompat.getFont(context, fontRes), typefaceStyle)
            } else {
                val fonts = TypefaceProvider.FONT_RESOURCE_IDS
                val fontId = fonts.getValue(typefaceId)
                if (typefaceId == 0 && (typefaceStyle == Typeface.BOLD || typefaceStyle == Typeface.BOLD_ITALIC)) {
                    setTypeface(ResourcesCompat.getFont(context, requireNotNull(fonts[Typeface.BOLD])), typefaceStyle)
                } else if (fonts.containsValue(fontId)) {
                    setTypeface(ResourcesCompat.getFont(getContext(), fontId), typefaceStyle)
                }
            }
            // The tint reads from the typed array, so it has to run before recycle.
            setCheckedAndUnCheckedColor(a)
            a.recycle()
            isAllCaps = false
            if (UiHelper.isThemeColor(currentTextColor)) {
                UiHelper.applyThemeTextColor(this)
            }
        }
    }

    /**
     * Builds a two-state tint: unchecked uses index 8 and checked uses index 2, each falling back
     * to the theme colour. When the boolean at index 5 is false (its default is true), both states
     * take the colour at index 3, so the box looks the same checked or unchecked.
     */
    private fun setCheckedAndUnCheckedColor(a: TypedArray?) {
        var checkedColor = Color.parseColor(UiHelper.getThemeColor())
        if (a != null) checkedColor = a.getColor(2, checkedColor)
        var unCheckedColor = Color.parseColor(UiHelper.getThemeColor())
        if (a != null) unCheckedColor = a.getColor(8, unCheckedColor)
        // A null array reaches the !! and throws NullPointerException, so callers must pass a
        // non-null array despite the nullable type.
        if (!a?.getBoolean(5, true)!!) {
            checkedColor =
                if (a != null) a.getColor(
                    3,
                    Color.parseColor(UiHelper.getThemeColor())
                ) else Color.parseColor(
                    UiHelper.getThemeColor()
                )
            unCheckedColor =
                if (a != null) a.getColor(
                    3,
                    Color.parseColor(UiHelper.getThemeColor())
                ) else Color.parseColor(
                    UiHelper.getThemeColor()
                )
        }
        // ColorStateList uses the first state set that matches, and colors must follow the same
        // order: the unchecked entry applies whenever state_checked is absent, the checked entry
        // otherwise.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),  // unchecked
            intArrayOf(android.R.attr.state_checked) // checked
        )
        val colors = intArrayOf(unCheckedColor, checkedColor)
        val colorStateList = ColorStateList(states, colors)

        CompoundButtonCompat.setButtonTintList(this, colorStateList)
    }


    /**
     * Disabled check boxes are drawn at half opacity, and enabling restores full opacity.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            alpha = 1.0f
        } else {
            alpha = 0.5f
        }
        super.setEnabled(enabled)
    }
}
