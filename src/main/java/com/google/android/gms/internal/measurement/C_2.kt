package com.google.android.gms.internal.measurement

/** Binds a value into a named binding (ActionHandler's component binding under its R8 name). */
interface C_2 {
    fun g(value: o_2): Any?
}

/** A value bound into a component. */
class o_2(val value: Any?)
