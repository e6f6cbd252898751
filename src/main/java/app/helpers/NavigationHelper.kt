package app.helpers

import android.app.Activity
import app.util.helpers.BrowserNavigator

/** Opens pages for the help and FAQ screens. */
object NavigationHelper {
    /** Opens [url] in the in-app browser under [title]. */
    @JvmStatic
    fun openBrowser(activity: Activity, url: String, title: String) = BrowserNavigator.openUrl(activity, url, title)
}
