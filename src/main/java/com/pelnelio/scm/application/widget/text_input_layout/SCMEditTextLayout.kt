/*
 * Gives FontTextInputLayout its input view, inflated from R.layout.item_edittext with this
 * layout's params but not attached to it.
 */
package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.pelnelio.scm.R
import app.font.FontTextInputLayout

class SCMEditTextLayout(
    context: Context,
    attrs: AttributeSet?,
) : FontTextInputLayout(context, attrs) {

    override val inputView: View
        get() {
        return LayoutInflater.from(context).inflate(
            R.layout.item_edittext,
            this,
            false,
        )
        }
}
