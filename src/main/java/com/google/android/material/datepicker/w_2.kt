package com.google.android.material.datepicker

import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat

/**
 * The text watcher of a typed date field (SwitchRunnable kind 21 shows its "invalid date" error):
 * [a] the field's layout, [c] the date format the text is read with, [A] the layout whose error
 * is announced, [z] told that the typed date is invalid.
 */
open class w_2(
    @JvmField val a: TextInputLayout,
    @JvmField val c: DateFormat,
    @JvmField val z: InvalidDateListener,
) {
    @JvmField
    val A: TextInputLayout = a

    /** Told that the typed text is not a valid date. */
    fun interface InvalidDateListener {
        fun a()
    }
}
