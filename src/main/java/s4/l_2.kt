package s4

import com.google.android.play.core.appupdate.AppUpdateOptions

/** The in-app update options for an update type (1 = immediate, 0 = flexible). */
object l_2 {
    @JvmStatic
    fun a(type: Int): AppUpdateOptions = AppUpdateOptions.defaultOptions(type)
}
