/*
 * Text view that, during construction, looks up its localized text from layout attributes, applies
 * the shared typeface rule and the theme text color, and adds a click effect if the layout made it
 * clickable. When the language code is Arabic, it aligns text to the view start unless its gravity
 * is exactly one of the plain centering values. A disabled view is drawn at half opacity.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.context.CommonUtils
import resources.ResourceUtils
import app.styleable.StyleableAttrs
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper
import com.pelnelio.scm.application.GlobalAccess

open class SCMTextView(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {
    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TEXT_ATTRS)
        val key =
            typedArray.getString(5)
        val defaultText: String? = typedArray.getString(2)
        ResourceUtils.logMessage("MLKey: ", key, "msg")
        // Requires the application instance to be initialized
        GlobalAccess.G!!
        // Uses the key from index 5 and the fallback text from index 2.
        UiHelper.setLocalizedText(
            this, key, defaultText
        )
        // Reads from the typed array, so it has to come before recycle.
        CommonUtils.applyTextViewTypeface(this, typedArray)
        typedArray.recycle()
        if (UiHelper.isThemeColor(currentTextColor)) {
            UiHelper.applyThemeTextColor(this)
        }

        // Checked only here, so making the view clickable later adds no effect.
        if (isClickable) {
            AppUtils.applyClickEffect(this)
        }
        // The whole gravity value is compared, so TOP|CENTER_HORIZONTAL (48 + 1 = 49) differs from
        // CENTER_HORIZONTAL (1) and still gets view-start alignment.
        if (FormDataUtils.getLanguageCode() == "AR" && gravity != Gravity.CENTER && gravity != Gravity.CENTER_HORIZONTAL && gravity != Gravity.CENTER_VERTICAL) {
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }
        if (!isInEditMode) {

        }
    }

    override fun setEnabled(enabled: Boolean) {
        // A disabled view is drawn at 0.5 alpha, and an enabled one at full opacity.
        alpha = if (enabled)
            1.0f
        else
            0.5f
        super.setEnabled(enabled)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
    }
}
