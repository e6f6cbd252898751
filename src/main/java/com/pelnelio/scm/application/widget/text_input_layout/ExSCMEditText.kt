/*
 * Builds a composite field on TranslatableField: after the base setup it inflates the layout
 * chosen by resolveLayoutId, adds it as a child and, outside the layout editor, applies the
 * typeface from the EDIT_TEXT_ATTRS attributes.
 */
package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.styleable.StyleableAttrs
import app.context.CommonUtils
import app.font.TranslatableField

class ExSCMEditText(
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

        if (!isInEditMode) {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.EDIT_TEXT_ATTRS, 0, 0)
            CommonUtils.applyFieldTypeface(this, typedArray)
            // The TypedArray is recycled once CommonUtils has read the typeface from it.
            typedArray.recycle()
        }
    }
}
