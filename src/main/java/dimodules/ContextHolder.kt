package dimodules

import android.content.Context

/** Holds the module of app-wide components: [appModule] gives the application context. */
interface ContextHolder {
    /** The module that provides the application context. */
    class AppModule(val context: Context?)

    val appModule: AppModule
}
