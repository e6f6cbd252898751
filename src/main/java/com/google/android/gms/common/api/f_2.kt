package com.google.android.gms.common.api

/** The settings of a Play services API client (the default ones, `c`), as the Google Pay readiness client takes them. */
class f_2 {
    companion object {
        @JvmField
        val c = f_2()
    }
}
