/*
 * Shows a progress bar whose indeterminate spinner is tinted from a layout attribute, or from the
 * app theme color when the attribute is absent. It reports each progress change to one optional
 * listener. The tint is applied once during construction. Both setProgress overloads let the
 * platform store the value first, so the listener sees the new progress.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ProgressBar
import app.styleable.StyleableAttrs
import app.ui.OnProgressBarChangeListener
import app.util.UiHelper

class SCMProgressBar(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {

    /**
     * Holds a single listener, and setting another replaces it; while it is null, progress changes
     * notify nobody.
     */
    private var progressBarChangeListener: OnProgressBarChangeListener? = null

    init {
        // Fails early if the configured theme color is not a valid color string
        Color.parseColor(UiHelper.getThemeColor())
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.PROGRESS_ATTRS)
        // Reads index 0 of the progress attribute set, falling back to the parsed theme color when
        // the layout gives none.
        val progressColor =
            typedArray.getColor(0, Color.parseColor(UiHelper.getThemeColor()))

        typedArray.recycle()
        setProgressColor(progressColor)
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        progressBarChangeListener?.updateProgress(this)
    }

    override fun setProgress(progress: Int, animate: Boolean) {
        super.setProgress(progress, animate)
        progressBarChangeListener?.updateProgress(this)
    }

    private fun setProgressColor(progressColor: Int) {
        // MULTIPLY tints only the indeterminate drawable, so the determinate progress drawable
        // keeps its own colors.
        indeterminateDrawable.setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY)
    }

    fun setOnProgressBarChangeListener(onProgressBarChangeListener: OnProgressBarChangeListener) {
        this.progressBarChangeListener = onProgressBarChangeListener
    }
}
