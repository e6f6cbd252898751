package helpers

import android.content.Context

/** The context a component hands out (the application's, or a screen's). */
class ContextHelper(val context: Context)
