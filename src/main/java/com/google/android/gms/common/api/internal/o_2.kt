package com.google.android.gms.common.api.internal

/** A Play services API call as its builder sets it up: the method key and the action that runs it. */
class o_2 {
    @JvmField
    var methodKey: Int = 0

    @JvmField
    var execute: Any? = null

    fun build(): o_2 = this

    companion object {
        @JvmStatic
        fun a(): o_2 = o_2()
    }
}
