/*
 * Builds the same composite field as the edit variant, but read-only. It inflates the resolved
 * layout, finds the inner SCMInputEditText by R.id.edit_text and turns off its cursor, clicks,
 * focus and key input, then applies the typeface from TEXT_VIEW_ATTRS. Both steps are skipped in
 * the layout editor, where only the inflated layout is shown.
 */
package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.styleable.StyleableAttrs
import com.pelnelio.scm.R
import app.context.CommonUtils
import app.font.TranslatableField

class ExSCMTextView(
    context: Context,
    attrs: AttributeSet?,
) : TranslatableField(context, attrs) {

    override fun initAttributes(
        context: Context,
        attrs: AttributeSet?,
    ) {
        super.initAttributes(context, attrs)

        val layoutId = resolveLayoutId(context, attrs)
        val view: View = View.inflate(context, layoutId, null)
        addView(view)

        // The inner field is display-only: no cursor, focus or key input
        if (!isInEditMode) {
            val editText = findViewById<SCMInputEditText>(R.id.edit_text)
            // If the inflated layout has no view with this id, the inner field stays editable.
            if (editText != null && !editText.isInEditMode) {
                editText.isCursorVisible = false
                editText.isLongClickable = false
                editText.isClickable = false
                editText.isFocusable = false
                editText.isSelected = false
                // With a null key listener the view takes no typed input.
                editText.keyListener = null
            }
        }

        if (!isInEditMode) {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TEXT_VIEW_ATTRS, 0, 0)
            CommonUtils.applyFieldTypeface(this, typedArray)
            typedArray.recycle()
        }
    }
}
