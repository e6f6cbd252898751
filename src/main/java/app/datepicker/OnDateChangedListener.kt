package app.datepicker

/**
 * The screen a month-year picker reports to (MonthYearPickerDialog); DatePickerController keeps it
 * while the pickers change.
 */
interface OnDateChangedListener
