package app.ui

import com.pelnelio.scm.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import app.context.CommonUtils
import resources.ResourceUtils

class TextDrawable
/**
 * Initialise drawable.
 *
 * @param context application context
 * @param text    the letters you want to display
 * @param color   text color
 */
(context: Context, val text: String?, typeface: Typeface?, color: Int) : Drawable() {

    /**
     * Paint object used to draw canvas.
     */
    val paint: TextPaint

    // Starts at DEFAULT_SIZE, so the text size set in init uses the default until setSize is
    // called.
    private var size: Int = DEFAULT_SIZE

    /**
     * Resize drawable.
     *
     * @param size the desired size.
     */
    fun setSize(size: Int) {
        // Bounds are reset to a square of the new size, and draw takes the text size from the
        // bounds height.
        this.size = size
        setBounds(0, 0, size, size)
        invalidateSelf()
    }

    init {

        this.paint = TextPaint()
        paint.typeface = typeface
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.isUnderlineText = false
        paint.color = color
        paint.textSize = size.toFloat()
        paint.isAntiAlias = true
    }

    override fun clearColorFilter() {
        paint.colorFilter = null
    }

    // Text height is refitted to the current bounds on every draw, so setBounds from outside also
    // rescales the letter.
    override fun draw(canvas: Canvas) {
        val bounds = bounds
        paint.textSize = bounds.height().toFloat()
        val textBounds = Rect()
        // Only the first character is measured, so text must hold at least one character.
        paint.getTextBounds(text, 0, 1, textBounds)
        val lineHeight = textBounds.height()
        // Centres the glyph vertically: with bounds height 100, glyph height 40 and bottom 2, yPos
        // is 30 + 40 - 2 = 68.
        val yPos = (bounds.height() - lineHeight) / 2f + lineHeight - textBounds.bottom
        canvas.drawText(text, bounds.width() / 2f, yPos, paint)
    }

    override fun getIntrinsicHeight(): Int {
        return size
    }

    override fun getIntrinsicWidth(): Int {
        return size
    }

    // Reported as translucent, since only the glyph is drawn and setAlpha and setState can make
    // the text partly transparent.
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun isStateful(): Boolean {
        // let container know that state could change
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    // Without state_enabled in the set the paint alpha becomes half of getAlpha(); true is
    // returned only when the alpha actually changed.
    override fun setState(stateSet: IntArray): Boolean {
        val alpha = paint.alpha
        val newAlpha = stateSet.firstOrNull { it == android.R.attr.state_enabled }?.let { getAlpha() } ?: getAlpha() / 2

        paint.alpha = newAlpha
        // alpha has changed somehow.
        return alpha != newAlpha
    }

    companion object {
        /**
         * Default drawable dimension used.
         */
        val SMALL_SIZE: Int
        val DEFAULT_SIZE: Int
        val LARGE_SIZE: Int

        /**
         * Sizes are read once from dimension resources when the class first loads; the last lookup
         * keeps no result.
         */
        init {
            DEFAULT_SIZE = ResourceUtils.getDimension(R.dimen.account_card_image_width).toInt()
            SMALL_SIZE = ResourceUtils.getDimension(R.dimen.account_bill_graph_crop_icon_x_ax_val_textsize).toInt()
            LARGE_SIZE = ResourceUtils.getDimension(R.dimen.account_header_new_size).toInt()
            CommonUtils.getAppContext()!!.resources.getDimension(R.dimen.op_ui_homepage_trarnsparency_gradient_height_top)
        }
    }
}
