/*
 * Autocomplete field that, outside layout-editor preview, localizes its text and hint from
 * styleable attributes and chooses its font once at construction. An explicit font resource
 * attribute wins; otherwise a typeface id indexes TypefaceProvider.FONT_RESOURCE_IDS, and id 0
 * with a bold style switches to the font stored under the Typeface.BOLD key. Disabled fields are
 * drawn at half opacity.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.R
import logging.Logger
import app.ui.TypefaceProvider
import app.util.UiHelper

class SCMAutoCompleteTextView(context: Context, attrs: AttributeSet) :
    AppCompatAutoCompleteTextView(context, attrs, 0) {

    init {
        if (!this.isInEditMode) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SCMAutoCompleteTextView)
            val template = a.getString(3)
            val hint = a.getString(2)
            Logger.d("MLKey: " + template)
            // GlobalAccess.instance must already be set before this view is inflated, or this line
            // throws NullPointerException.
            GlobalAccess.instance!!
            UiHelper.setLocalizedText(this, template, hint)
            val typefaceId = a.getInt(7, 0)
            val typefaceStyle = a.getInt(0, 0)
            if (a.hasValue(1)) {
                val fontRes = a.getResourceId(1, TypefaceProvider.FONT_RESOURCE_IDS.getValue(0))
                setTypeface(ResourcesCompat.getFont(context, fontRes), typefaceStyle)
            } else {
                val fonts = TypefaceProvider.FONT_RESOURCE_IDS
                // getValue throws NoSuchElementException for a typeface id that is not a key of
                // the map, so the XML value must be one of its keys.
                val fontId = fonts.getValue(typefaceId)
                if (typefaceId == 0 && (typefaceStyle == Typeface.BOLD || typefaceStyle == Typeface.BOLD_ITALIC)) {
                    setTypeface(ResourcesCompat.getFont(context, requireNotNull(fonts[Typeface.BOLD])), typefaceStyle)
                } else if (fonts.containsValue(fontId)) {
                    setTypeface(ResourcesCompat.getFont(getContext(), fontId), typefaceStyle)
                }
            }
            a.recycle()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            alpha = 1.0f
        } else {
            alpha = 0.5f
        }
        super.setEnabled(enabled)
    }
}
