package app.strings

import app.util4.StringResolver

/** The screen text of a label key (a string resource id), else the fallback string resource. */
fun getStringResource(key: Int, fallback: Int): String = StringResolver.resolve(key, fallback)
