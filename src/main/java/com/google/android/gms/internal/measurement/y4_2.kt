package com.google.android.gms.internal.measurement

/** The measurement's feature gate for session starts: [a] tells whether the session features are on (they are in this app). */
object y4_2 {
    @Volatile
    @JvmStatic
    var sessionsEnabled: Boolean = true

    @JvmStatic
    fun a(): Boolean = sessionsEnabled
}
