package com.bumptech.glide

import android.content.Context

/** Glide's entry point in the decompiled form: [d] gives the request manager of a context (Glide.with). */
object b_2 {
    @JvmStatic
    fun d(context: Context): RequestManager = Glide.with(context)
}
