package monthpicker

/**
 * Told which month a MonthPicker shows (month 0 = January).
 */
fun interface OnMonthChangedListener {
    fun onMonthChanged(month: Int, year: Int)
}
