/*
 * Edit text that, outside layout-editor preview, localizes its text and hint, hands font selection
 * to CommonUtils.applyTextViewTypeface, and colours its background tint and cursor with the theme
 * colour unless attributes override them. Disabled fields are drawn at half opacity.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.R
import logging.Logger
import app.context.CommonUtils
import app.util.UiHelper

open class SCMEditText(context: Context, attrs: AttributeSet) :
    AppCompatEditText(context, attrs) {

    init {
        if (!this.isInEditMode) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SCMEditText)
            val template = a.getString(5)
            val hint = a.getString(4)
            Logger.d("MLKey: " + template)
            GlobalAccess.instance!!
            UiHelper.setLocalizedText(this, template, hint)
            CommonUtils.applyTextViewTypeface(this, a)
            // Both calls read the typed array, so they must run before recycle.
            setBackgroundTintAndCursorColor(a)
            a.recycle()
        }
    }

    /**
     * The background tint is applied only when index 2 holds no drawable, so a custom background
     * keeps its own colours.
     */
    private fun setBackgroundTintAndCursorColor(a: TypedArray?) {
        if (a == null || a.getDrawable(2) == null) ViewCompat.setBackgroundTintList(
            this,
            ColorStateList.valueOf(Color.parseColor(UiHelper.getThemeColor()))
        )
        // The cursor color is read from index 3 and applied to the cursor drawable where supported.
        var cursorColor = Color.parseColor(UiHelper.getThemeColor())
        if (a != null) cursorColor = a.getColor(3, cursorColor)
        // textCursorDrawable exists only from API 29, so on older devices the cursor colour is not
        // applied; mutate keeps the tint from changing a drawable shared with other views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textCursorDrawable?.mutate()?.setTint(cursorColor)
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
