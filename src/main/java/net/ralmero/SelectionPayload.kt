package net.ralmero

import android.content.pm.ApplicationInfo
import com.pelnelio.scm.application.GlobalAccess

/** Whether this build of the app is debuggable (KmlStyleParser.isDebugEnabled). */
object SelectionPayload {
    @JvmStatic
    val debugEnabled: Boolean
        get() = (GlobalAccess.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
