package s4

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions

/**
 * Play's in-app update info under its scrambled name: [a] = update availability (2 available,
 * 3 an update already in progress), [b] = install status (11 downloaded), a(options) = the update
 * for those options (non-null when that update type is allowed).
 */
class a_2(@JvmField val info: AppUpdateInfo) {
    val a: Int
        get() = info.updateAvailability()

    val b: Int
        get() = info.installStatus()

    fun a(options: AppUpdateOptions): AppUpdateInfo? = if (info.isUpdateTypeAllowed(options)) info else null
}
