package com.google.android.material.datepicker

import java.util.Calendar
import java.util.TimeZone

/** The date picker's UTC dates. */
object A_2 {
    /** Today at midnight, UTC. */
    @JvmStatic
    fun d(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
