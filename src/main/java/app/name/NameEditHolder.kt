package app.name

import android.content.Context

/** Reads a library's version from the app's context. */
fun interface NameEditHolder {
    fun extract(context: Context): String
}
