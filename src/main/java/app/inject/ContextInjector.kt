package app.inject

import android.content.Context

/** Hands out [context] (the application context a checker is built with; [kind] is the call site's number). */
class ContextInjector(private val context: Context, val kind: Int) : () -> Context {
    override fun invoke(): Context = context
}
