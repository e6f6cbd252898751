package monthpicker

/** Told the month and year chosen in a MonthPicker dialog (month 0 = January). */
fun interface OnDateSetListener {
    fun onDateSet(month: Int, year: Int)
}

/** Told that a MonthPicker dialog was closed without a choice. */
fun interface OnCancelListener {
    fun onCancel()
}
