/*
 * Paints a divider strip in the gap that SpacingItemDecoration reserves below each RecyclerView
 * row, so the strip is as thick as that spacing. The color is resolved once from the theme in
 * init, so ctx must be non-null. On each draw, onDraw walks the attached children and fills a
 * dividerSize-thick band ending at each child's decorated edge. The last attached child gets no
 * strip unless drawAfterLast is true.
 */
package ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.State
import resources.ResourceUtils

/**
 * Extends a spacing decoration by drawing a divider between items in the RecyclerView
 *
 *
 * Sets the color from a theme attribute or defaults to white
 */
class ThemedDividerDecoration(
    ctx: Context?,
    val dividerSize: Int = ResourceUtils.getDimension(com.pelnelio.scm.R.dimen.card_stack_separator_size)
        .toInt(),
    val drawAfterLast: Boolean = false
) : SpacingItemDecoration(dividerSize, RecyclerView.VERTICAL) {
    val dividerOrientation = RecyclerView.VERTICAL
    /**
     * bounds is reused for every child on each draw instead of being allocated per child.
     */
    val bounds = Rect()
    val paint: Paint = Paint()
    override fun onDraw(c: Canvas, parent: RecyclerView, state: State) {
        // This early return also guards the layoutManager!! call in the horizontal branch.
        if (parent.layoutManager == null) {
            return
        }
        val paint = paint
        val bounds = bounds
        if (dividerOrientation == RecyclerView.VERTICAL) {
            // save and restore bracket the clip, so it does not carry over to later drawing on the
            // same canvas.
            c.save()
            val left: Int
            val right: Int

            // With clipToPadding, strips span only the padded content width and the canvas is
            // clipped to the padded area. Otherwise they span the full width.
            if (parent.clipToPadding) {
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
                c.clipRect(
                    left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom
                )
            } else {
                left = 0
                right = parent.width
            }
            // When drawAfterLast is false the last attached child is dropped; for example, 5
            // visible rows give 4 strips.
            val childCount = if (drawAfterLast) parent.childCount else parent.childCount - 1
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // Adding the rounded translationY makes the strip follow a row while it moves. For
                // example, bounds.bottom 200, translationY 3.4 and dividerSize 2 give a strip from
                // 201 to 203.
                val bottom = bounds.bottom.toFloat() + Math.rint(child.translationY.toDouble()).toFloat()
                val top = bottom - dividerSize
                c.drawRect(left.toFloat(), top, right.toFloat(), bottom, paint)
            }
            c.restore()
        } else {
            c.save()
            val top: Int
            val bottom: Int
            if (parent.clipToPadding) {
                top = parent.paddingTop
                bottom = parent.height - parent.paddingBottom
                c.clipRect(
                    parent.paddingLeft, top,
                    parent.paddingRight, bottom
                )
            } else {
                top = 0
                bottom = parent.height
            }
            val childCount = if (drawAfterLast) parent.childCount else parent.childCount - 1
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                parent.layoutManager!!.getDecoratedBoundsWithMargins(child, bounds)
                // The same rule applies along the x axis, ending at the child's decorated right
                // edge plus its rounded translationX.
                val right = bounds.right.toFloat() + Math.rint(child.translationX.toDouble()).toFloat()
                val left = right - dividerSize
                c.drawLine(left, top.toFloat(), right, bottom.toFloat(), paint)
            }
            c.restore()
        }
    }

    /**
     * Resolves the divider color from the theme
     */
    init {
        // ctx is dereferenced with !!, so constructing the decoration with a null context throws.
        // The attribute is resolved with resolveRefs set to true, so a reference is followed to
        // its final value.
        val typedValue = TypedValue()
        // app theme
        ctx!!.theme.resolveAttribute(com.pelnelio.scm.R.attr.colorBackgroundFloating, typedValue, true)

        // use the resolved value only if it is a color int
        val colorBackground = if (typedValue.type in 28..31) typedValue.data else Color.WHITE
        // The color is set only here, so an existing decoration keeps it after a theme change.
        paint.color = colorBackground
    }
}
