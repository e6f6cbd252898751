/*
 * Shows an icon as a text string drawn in a font resource, icon_font unless a subclass overrides
 * fontResource. At construction, except in layout-editor preview, it sets a localized content
 * description, swaps in the font while keeping the existing style, recolours theme-coloured text
 * and gives clickable views a selectable background. Setting an icon only replaces the text, so
 * what appears depends on the string and the font together.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.application.R
import datautil.AppUtils
import app.ui.TypefaceProvider
import app.util.UiHelper
import app.util.FormDataUtils

open class IconTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    init {
        if (!this.isInEditMode) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.IconTextView
            )
            if (a.hasValue(0)) {
                setContentDescription(a.getString(0))
            }
            a.recycle()
            // The current typeface style is kept, or 0 when no typeface is set, so a bold text
            // style survives the font swap.
            val typeface = if (this.typeface != null) this.typeface.style else 0
            this.setTypeface(ResourcesCompat.getFont(context, fontResource), typeface)

            // Only text that UiHelper treats as a theme colour is recoloured: the default theme
            // colour becomes the theme colour, and any other theme colour becomes the button
            // colour.
            if (UiHelper.isThemeColor(currentTextColor)) {
                val color = if (currentTextColor == Color.parseColor(UiHelper.getDefaultThemeColor()))
                    UiHelper.getThemeColor() else UiHelper.getButtonColor()
                UiHelper.setTextColor(color, this)
            }
            if (isClickable) {
                setBackgroundResource(R.drawable.selectable_background_light)
            }
        }
    }

    open fun setIcon(iconResId: Int) {
        val icon = context.getString(iconResId)
        setIcon(icon)
    }

    open fun setIcon(icon: String) {
        this.text = icon
    }

    /**
     * This getter is read from the base init block, before a subclass's own properties are
     * initialized, so an override must not depend on them.
     */
    open val fontResource: Int
        get() = R.font.icon_font

    private fun setContentDescription(description: String?) {
        if (!description.isNullOrEmpty()) {
            contentDescription = FormDataUtils.getLocalizedText(description, "")
        }
    }

    /**
     * A non-null listener also adds a selectable foreground; passing null leaves any foreground
     * set earlier in place.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        if (clickListener != null) {
            foreground = AppUtils.loadDrawable(context, R.drawable.selectable_background_light)
        }
        super.setOnClickListener(clickListener)
    }


    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            alpha = 1.0f
        } else {
            alpha = 0.5f
        }
        super.setEnabled(enabled)
    }

    /**
     * Marked final so subclasses cannot change touch handling; it only delegates to the base
     * class.
     */
    final override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }
}
