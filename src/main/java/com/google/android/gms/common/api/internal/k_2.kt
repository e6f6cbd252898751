package com.google.android.gms.common.api.internal

/** Provides one instance ([zza]). */
interface k_2 {
    fun zza(): Any?
}
