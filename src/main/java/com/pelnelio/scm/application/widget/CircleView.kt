/*
 * Draws a filled, anti-aliased circle centred in the view, sized to fit the larger of the two
 * measured dimensions. The colour comes from the first CircleView styleable attribute, falls back
 * to blue, and can be changed at runtime through setColor, which also redraws the view. Because
 * radius is a notNull delegate assigned only in onMeasure, reading it in onDraw before measuring
 * throws IllegalStateException.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.pelnelio.scm.application.R
import kotlin.math.max
import kotlin.properties.Delegates

class CircleView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val bgPaint = Paint()
    private var radius: Float by Delegates.notNull()
    private var color: Int = Color.BLUE


    fun getColor(): Int {
        return color
    }

    fun setColor(color: Int) {
        this.color = color
        setPaintColor(color)
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleView)
        setColor(a.getColor(0, color))
        a.recycle()
        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true
        bgPaint.color = color
    }

    private fun setPaintColor(color: Int) {
        bgPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, radius, bgPaint)
    }

    /**
     * Both sides are forced to the larger spec size, so specs of 40 and 60 give a 60 by 60 view
     * with radius 30.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeCheck = max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))

        radius = sizeCheck / 2f
        val newSpec = MeasureSpec.makeMeasureSpec(sizeCheck, MeasureSpec.EXACTLY)
        super.onMeasure(newSpec, newSpec)
    }
}
