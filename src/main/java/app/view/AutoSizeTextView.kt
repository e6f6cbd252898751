/*
 * Keeps a text view's font size as large as possible while the laid-out text still fits the view's
 * height. The size is recomputed after each measure, each width change and each text change. A
 * disabled view is drawn at half alpha.
 */
package app.view

import app.ui.TypefaceProvider
import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.pelnelio.scm.application.GlobalAccess

class AutoSizeTextView(context: Context) : AppCompatTextView(context, null) {
    /**
     * Holds a copy of the view's paint, taken in init after the typeface is set, so every probe
     * layout is measured with that font.
     */
    val ApplicationConstant3 = TextPaint()

    init {
        if (TypefaceProvider.FONT_RESOURCE_IDS.containsKey(3)) {
            typeface = ResourcesCompat.getFont(
                context,
                (TypefaceProvider.FONT_RESOURCE_IDS.getValue(3) as Number).toInt()
            )
        }
        ApplicationConstant3.set(paint)
    }

    // Shrinks the size step by step from 400px until the laid out text fits the view's height
    private fun getOptimizedTextSize(): Float {
        var applicationTimerRunnable = ""
        applicationTimerRunnable = text.toString()
        // Blank text is measured as "0", but a transformation method, when present, replaces it
        // with the transformed text, even a blank one.
        if (applicationTimerRunnable.isBlank()) {
            applicationTimerRunnable = "0"
        }
        if (transformationMethod != null) {
            applicationTimerRunnable = transformationMethod.getTransformation(text, this).toString()
        }
        val width = this.width
        val paint = TextPaint(ApplicationConstant3)
        var default = 400.0f
        paint.setTextSize(default)
        var staticLayout2 = StaticLayout(
            applicationTimerRunnable,
            paint,
            width,
            Layout.Alignment.ALIGN_CENTER,
            1.0f,
            1.0f,
            true
        )
        var height = staticLayout2.height
        // Each step drops 1px and lays out again. If the 400px layout is 600px tall and the view
        // is 100px tall, the loop runs until the height fits or the size reaches the 2px floor.
        while (height > this.height && default > 2.0f) {
            default = Math.max(
                default - 1,
                2.0f
            )
            // Each probe lays out the same transformed or "0" string used at 400px.
            val text = applicationTimerRunnable
            val width2 = this.width
            val paint2 = TextPaint(ApplicationConstant3)
            paint2.setTextSize(default)
            staticLayout2 =
                StaticLayout(
                    text,
                    paint2,
                    width2,
                    Layout.Alignment.ALIGN_CENTER,
                    1.0f,
                    1.0f,
                    true
                )
            height = staticLayout2.height
        }
        return default
    }

    override fun onMeasure(i: Int, i2: Int) {
        super.onMeasure(i, i2)
        resizeText(measuredWidth)
    }

    override fun onSizeChanged(i: Int, i2: Int, i3: Int, i4: Int) {
        // Only a change of width triggers a resize; a change of height alone is ignored here.
        if (i == i3) {
            return
        }
        resizeText(width)
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
        resizeText(width)
        super.onTextChanged(charSequence, i, i2, i3)
    }

    fun resizeText(i: Int) {
        if (i <= 0) {
            return
        }
        val optimizedTextSize = getOptimizedTextSize()
        GlobalAccess.instance!!
        // Unit 0 is pixels, which matches the sizes the probe layouts used.
        setTextSize(0, optimizedTextSize)
    }

    override fun setEnabled(z: Boolean) {
        if (z) {
            alpha = 1.0f
        } else {
            alpha = 0.5f
        }
        super.setEnabled(z)
    }
}
