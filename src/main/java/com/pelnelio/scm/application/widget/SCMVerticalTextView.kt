package com.pelnelio.scm.application.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

/**
 * An SCMTextView written bottom to top (turned a quarter left), for the unit label beside a
 * chart's value axis.
 */
class SCMVerticalTextView(context: Context, attrs: AttributeSet) : SCMTextView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        val textLayout = layout ?: return
        paint.color = currentTextColor
        paint.drawableState = drawableState
        canvas.save()
        canvas.translate(0f, height.toFloat())
        canvas.rotate(-90f)
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        textLayout.draw(canvas)
        canvas.restore()
    }
}
