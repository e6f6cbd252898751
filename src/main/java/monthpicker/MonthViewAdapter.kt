package monthpicker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * The twelve months of a MonthPicker's year, January first: months outside [minMonth, maxMonth]
 * are shown disabled, the activated month (of the activated year) highlighted; a tap on an enabled
 * month activates it and tells [callback].
 */
class MonthViewAdapter(private val context: Context) : BaseAdapter() {
    private val monthNames: Array<String> = DateFormatSymbols(Locale.getDefault()).shortMonths.copyOf(12).map { it.orEmpty() }.toTypedArray()

    /** Colours by key: monthBgColor, monthBgSelectedColor, monthFontColorNormal, monthFontColorSelected, monthFontColorDisabled. */
    var colors: Map<String, Int> = emptyMap()
    var year: Int = 0
    var callback: OnMonthChangedListener? = null

    private var minMonth = 0
    private var maxMonth = 11
    private var activatedMonth = -1
    private var activatedYear = -1

    fun setMinMonth(month: Int) {
        minMonth = month
    }

    fun setMaxMonth(month: Int) {
        maxMonth = month
    }

    fun setActivatedMonth(month: Int) {
        activatedMonth = month
        notifyDataSetChanged()
    }

    fun setActivatedYear(year: Int) {
        activatedYear = year
        notifyDataSetChanged()
    }

    override fun getCount(): Int = 12

    override fun getItem(position: Int): Any = monthNames[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? TextView ?: TextView(context).apply {
            gravity = Gravity.CENTER
            val pad = (12 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        val enabled = position in minMonth..maxMonth
        val activated = position == activatedMonth && year == activatedYear
        view.text = monthNames[position]
        view.setBackgroundColor(colors[if (activated) "monthBgSelectedColor" else "monthBgColor"] ?: Color.TRANSPARENT)
        view.setTextColor(
            colors[
                when {
                    !enabled -> "monthFontColorDisabled"
                    activated -> "monthFontColorSelected"
                    else -> "monthFontColorNormal"
                }
            ] ?: Color.BLACK
        )
        view.isEnabled = enabled
        view.setOnClickListener(if (enabled) View.OnClickListener {
            activatedMonth = position
            activatedYear = year
            notifyDataSetChanged()
            callback?.onMonthChanged(position, year)
        } else null)
        return view
    }
}
