package com.google.android.gms.common.api.internal

/** Provides one instance ([zza]). */
interface k_2 {
    fun zza(): Any?

    /** The answer of a pending call (its result callback's form; implementers that are not one ignore it). */
    fun g(result: Any?) {}
}
