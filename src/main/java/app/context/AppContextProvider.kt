package app.context

import android.content.Context
import com.pelnelio.scm.application.GlobalAccess

/** The application context, for code that has no context of its own. */
object AppContextProvider {
    @JvmStatic
    fun get(): Context = GlobalAccess.appContext
}
