package app.chart.marker

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.chart.highlight.Highlight
import app.chart.style.ChartStyle
import app.chart2.ChartData2
import com.github.mikephil.charting.charts.CombinedChart

/**
 * The marker a chart draws over a tapped position: the layout [layoutRes], filled by [binder]
 * with the data the chart builders attached to the position, drawn above the point and kept
 * inside the chart.
 */
class MarkerLayout @JvmOverloads constructor(
    val context: Context,
    layoutRes: Int,
    val chart: CombinedChart,
    val binder: MarkerBinder,
    val style: ChartStyle? = null
) : s2.g_2 {

    /** The inflated marker. */
    val view: View = LayoutInflater.from(context).inflate(layoutRes, FrameLayout(context), false)

    /** A view of the marker; the layout must hold it. */
    fun <T : View> findViewById(id: Int): T = view.findViewById(id)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    override fun a(entry: t2.j, highlight: Highlight) {
        binder.bindMarker(entry.b as? ChartData2 ?: ChartData2(), style, highlight, this)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    override fun b(canvas: Canvas, posX: Float, posY: Float) {
        val left = (posX - view.width / 2f).coerceIn(0f, (chart.width - view.width).toFloat().coerceAtLeast(0f))
        val top = (posY - view.height).coerceAtLeast(0f)
        canvas.save()
        canvas.translate(left, top)
        view.draw(canvas)
        canvas.restore()
    }
}
