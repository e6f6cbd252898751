/*
 * A month-selection view that inflates its layout and resolves its colors from styled attributes,
 * falling back to theme values. It lists the months of the year shown in its title through a
 * MonthViewAdapter. The year buttons and the back and next views each get a
 * MonthPickerClickListener with a distinct code, and month changes reported by the adapter are
 * forwarded to onMonthChanged. setMonthRangeWithGap counts a gap back from today to find a minimum
 * year and first month. It stores these, along with the current month, in companion fields shared
 * by every instance, then sets the adapter's enabled range for the year currently in the title.
 */
package com.pelnelio.scm.application.widget.monthdatepicker.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import app.callback.MultiCallback
import app.util.DateUtils
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.R
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import monthpicker.MonthPickerClickListener
import monthpicker.MonthViewAdapter
import monthpicker.OnCancelListener
import monthpicker.OnDateSetListener
import monthpicker.OnMonthChangedListener
import app.styleable.StyleableAttrs

class MonthPicker(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    var month:Int = 0
    var year:Int = 0
    var _context: Context
    var _monthViewAdapter: MonthViewAdapter
    var title: TextView? = null
    var back: View? = null
    var next: View? = null
    var _monthList: ListView
    var onMonthChanged: OnMonthChangedListener? = null

    init {
        this._context = context
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mInflater.inflate(2131558749, this)
        DateFormatSymbols(Locale.getDefault()).shortMonths
        val arr = this._context.obtainStyledAttributes(attrs, StyleableAttrs.monthPickerAttrs, 0, 0)

        // Indices address StyleableAttrs.monthPickerAttrs. The default 0 marks an attribute as
        // unset so that the theme fallbacks below can fill it.
        var themeBgColor = arr.getColor(5, 0)
        var themeAccentColor = arr.getColor(6, 0)

        var monthFontColorNormal = arr.getColor(8, 0)
        var monthFontColorSelected = arr.getColor(9, 0)
        var monthFontColorDisabled = arr.getColor(7, 0)
        var headerTextColor = arr.getColor(0, 0)

        // Each fallback resolves a theme attribute and uses it only if the resolved value is a
        // color int; otherwise it uses white.
        if (monthFontColorNormal == 0) {
            val foregroundColor = TypedValue()
            context.theme.resolveAttribute(2130969827, foregroundColor, true)
            monthFontColorNormal = if (foregroundColor.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) foregroundColor.data else Color.WHITE
        }

        if (monthFontColorSelected == 0) {
            val colorPrimaryText = TypedValue()
            context.theme.resolveAttribute(2130970177, colorPrimaryText, true)
            monthFontColorSelected = if (colorPrimaryText.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) colorPrimaryText.data else Color.WHITE
        }

        if (monthFontColorDisabled == 0) {
            monthFontColorDisabled = resources.getColor(2131099893)
        }

        if (themeBgColor == 0) {
            val colorPrimary = TypedValue()
            context.theme.resolveAttribute(2130970177, colorPrimary, true)
            themeBgColor = if (colorPrimary.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) colorPrimary.data else Color.WHITE
        }

        // Unlike the other fallbacks, the accent value's data is used without checking its type.
        if (themeAccentColor == 0) {
            val themeAccentTV = TypedValue()
            this._context.theme.resolveAttribute(android.R.attr.colorAccent, themeAccentTV, true)
            themeAccentColor = themeAccentTV.data
        }

        // Only non-zero colors go into the map, so the adapter gets no key for a color that is
        // still unset. A color whose value is exactly 0 (fully transparent black) counts as unset.
        val themeColorArr: MutableMap<String, Int> = HashMap()
        if (themeBgColor != 0) themeColorArr["monthBgColor"] = themeBgColor
        if (themeAccentColor != 0) themeColorArr["monthBgSelectedColor"] = themeAccentColor
        if (monthFontColorNormal != 0) themeColorArr["monthFontColorNormal"] = monthFontColorNormal
        if (monthFontColorSelected != 0) themeColorArr["monthFontColorSelected"] = monthFontColorSelected
        if (monthFontColorDisabled != 0) themeColorArr["monthFontColorDisabled"] = monthFontColorDisabled

        // Recycle comes after every read from the typed array, which must not be used afterwards.
        arr.recycle()

        _monthList = findViewById<View>(R.id.monthList) as ListView
        val headerView = findViewById<View>(R.id.headerView) as RelativeLayout
        val footerView = findViewById<View>(R.id.footerView) as RelativeLayout
        val back = findViewById<View>(R.id.backYear) as TextView
        val next = findViewById<View>(R.id.nextYear) as TextView
        if (headerTextColor != 0) {
            back.setTextColor(headerTextColor)
            next.setTextColor(headerTextColor)
        }
        if (themeBgColor != 0) {
            headerView.setBackgroundColor(themeBgColor)
        }
        if (themeBgColor != 0) {
            footerView.setBackgroundColor(themeBgColor)
        }
        back.setOnClickListener(MonthPickerClickListener(this, 0))
        next.setOnClickListener(MonthPickerClickListener(this, 1))
        // These views are looked up inside a nested container; if it is absent they stay null, and
        // the safe calls on them are skipped.
        title = findViewById<ViewGroup>(2131362802)?.findViewById(R.id.title)
        this.back = findViewById<ViewGroup>(2131362802)?.findViewById(R.id.back)
        this.next = findViewById<ViewGroup>(2131362802)?.findViewById(R.id.next)
        val formatNow = DateUtils.formats
        // The title must hold a year before yearFromTitle is read for the adapter two lines down.
        setTitle(DateUtils.getFormatUtcNow("yyyy"))
        _monthViewAdapter = MonthViewAdapter(this._context)
        _monthViewAdapter.colors = themeColorArr
        _monthViewAdapter.year = yearFromTitle

        // The lambda reads onMonthChanged at call time, so a listener set later through
        // setOnMonthChangedListener still receives changes.
        _monthViewAdapter.callback =
            OnMonthChangedListener { month, year -> onMonthChanged?.onMonthChanged(month, year) }
        _monthList.adapter = _monthViewAdapter
        this.back?.setOnClickListener(MonthPickerClickListener(this, 2))
        this.next?.setOnClickListener(MonthPickerClickListener(this, 3))
        this._context = context
    }

    var _onDateSet: OnDateSetListener?
        get() = null
        set(value) {
        }

    var _onCancel: OnCancelListener?
        get() = null
        set(value) {
        }

    fun setTitle(year: String?) {
        // A null, empty or whitespace-only string leaves the current title; trim drops every
        // character at or below a space.
        if (year != null && year.trim { it <= ' ' }.isNotEmpty()) {
            title?.text = year
        }
    }

    private fun setMaxMonth(month: Int) {
        // Calendar months are 0-based, with JANUARY 0 and DECEMBER 11.
        require(!(month > Calendar.DECEMBER || month < Calendar.JANUARY)) { "Month out of range please send months between Calendar.JANUARY, Calendar.DECEMBER" }
        _monthViewAdapter.setMaxMonth(month)
    }

    private fun setMaxYear(month: Int) {
        maxYear = month
    }

    private fun setMinMonth(month: Int) {
        require(!(month < Calendar.JANUARY || month > Calendar.DECEMBER)) { "Month out of range please send months between Calendar.JANUARY, Calendar.DECEMBER" }
        _monthViewAdapter.setMinMonth(month)
    }

    private fun setMinYear(month: Int) {
        minYear = month
    }

    //to set month range
    fun setMonthRange(min: Int, max: Int) {
        require(!(min < Calendar.JANUARY || min > Calendar.DECEMBER || max < Calendar.JANUARY || max > Calendar.DECEMBER)) { "Month range should be between 0 (Calender.JANUARY) to 11 (Calendar.DECEMBER)" }
        // The maximum is also kept in the shared rangeMaxMonth before being passed to the adapter.
        rangeMaxMonth = max
        _monthViewAdapter.setMinMonth(min)
        _monthViewAdapter.setMaxMonth(rangeMaxMonth)
    }

    /**
     * Parses the title text and throws NumberFormatException when it is not an integer, including
     * when title is null and the text becomes "null".
     */
    val yearFromTitle: Int
        get() = title?.text.toString().toInt()


    //to set the activated month
    fun setActivatedMonth(month: Int) {
        require(!(month < Calendar.JANUARY || month > Calendar.DECEMBER)) { "Month out of range please send months between Calendar.JANUARY, Calendar.DECEMBER" }
        _monthViewAdapter.setActivatedMonth(month)
    }

    fun setActivatedYear(year: Int) {
        _monthViewAdapter.setActivatedYear(year)
    }

    //derives the minimum year and month from the given month difference
    fun setMonthRangeWithGap(monthDifference: Int) {
        val c = Calendar.getInstance()
        // Today's year and 0-based month are read from a Calendar in the default time zone and
        // locale.
        var currentYear = c[Calendar.YEAR]

        val currMonth = c[Calendar.MONTH]

        //find year according to monthDifference number
        var difference = monthDifference - currMonth
        // Each pass takes 12 months and steps back one year until no months remain;
        // e.g. gap 30 in month 2: 28, then 16, then 4, then -8, giving three years back.
        while (difference > 0) {
            difference -= 12
            currentYear--
        }
        //first selectable month of the minimum year

        val minMonth = ((currMonth - monthDifference) % 12 + 12) % 12
        // The double modulo keeps the first month in 0..11 even when the gap exceeds the current
        // month. For example, in month 2 with gap 30, (2 - 30) % 12 is -4, plus 12 is 8, and % 12
        // stays 8.
        val minMonthFinal = if (minMonth == 12) 0 else minMonth

        if (currentYear > c[Calendar.YEAR]) {
            throw IllegalArgumentException("maximum year is less then minimum year")
        }
        // minYear and maxYear are companion fields, so this call changes them for every
        // MonthPicker.
        setMinYear(currentYear)
        setMaxYear(c[Calendar.YEAR])

        if (currentYear > c[Calendar.YEAR]) {
            throw IllegalArgumentException("maximum year is less then minimum year")
        }
        setMinYear(currentYear)
        setMaxYear(c[Calendar.YEAR])
        val rangeMessage = "" + title?.text + maxYear
        // Throws NullPointerException when GlobalAccess.instance is null.
        GlobalAccess.instance!!
        // These are companion fields as well, so the most recent call on any instance sets them
        // for all.
        monthGap = minMonthFinal
        currentMonth = currMonth
        // The shown year picks the range: the current year allows January (or minMonthFinal when it
        // is also the minimum year) up to now, the minimum year allows minMonthFinal to December,
        // and other years allow all months.
        if (title?.text.toString() == "" + maxYear) {
            // The title is compared as text against the year's digits. For example, with year Y,
            // month 2 and gap 30, minYear is Y-3: title Y allows months 0 to 2, title Y-3 allows 8
            // to 11, and the years between allow all months.
            setMonthRange(if (minYear == maxYear) minMonthFinal else 0, currMonth)
            // Each branch refreshes the list so the new enabled range is redrawn.
            _monthViewAdapter.notifyDataSetChanged()
        } else if (title?.text.toString() == "" + minYear) {
            setMonthRange(minMonthFinal, Calendar.DECEMBER)
            _monthViewAdapter.notifyDataSetChanged()
        } else {
            setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
            _monthViewAdapter.notifyDataSetChanged()
        }
    }

    fun setOnDateListener(listener: OnDateSetListener) {
    }

    fun setOnCancelListener(listener: OnCancelListener?) {
    }

    fun setOnMonthChangedListener(listener: OnMonthChangedListener?) {
        // A null listener is ignored and keeps the previous one, so this method cannot clear
        // onMonthChanged.
        if (listener != null) {
            onMonthChanged = listener
        }
    }

    /**
     * Companion fields exist once per process and are shared by all instances. minYear starts at
     * 2016 and maxYear at 1 until setMonthRangeWithGap sets them.
     */
    companion object {
        var minYear = 2016
        var maxYear = 1
        var monthGap = 0
        var currentMonth = 11
        var rangeMaxMonth = 11
    }
}
