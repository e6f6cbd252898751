package dimodules

import android.content.Context

/** A client of the app's services, built on the application [context]. */
class ContextClient(val context: Context)
