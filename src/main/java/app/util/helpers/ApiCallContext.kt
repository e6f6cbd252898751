package app.util.helpers

import android.content.Context

/** The application context a component is made over, with its kind and flag. */
class ApiCallContext(val context: Context, val kind: Int, val flag: Boolean)
