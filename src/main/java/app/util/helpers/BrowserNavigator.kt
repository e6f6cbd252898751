package app.util.helpers

import android.content.Context
import android.content.Intent
import app.browser.BrowserLauncher
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity

/**
 * Opens pages in the in-app browser: a given URL, or a portal page picked by its API type
 * (through BrowserLauncher).
 */
object BrowserNavigator {

    /** Opens the URL under the title. */
    @JvmStatic
    fun openUrl(context: Context, url: String, title: String) {
        val intent = Intent(context, SCMBrowserActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("com.pelnelio.scm.KEY_URL_TYPE", SCMBrowserActivity.DEFAULT_URL_TYPE)
        intent.putExtra("com.pelnelio.scm.KEY_LAUNCH_URL", url)
        intent.putExtra("com.pelnelio.scm.KEY_TITLE", title)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openPage(context: Context, apiType: Int, title: String, moduleName: String, subModuleName: String) =
        BrowserLauncher.start(context, apiType, title, moduleName, subModuleName)

    @JvmStatic
    fun open(context: Context, apiType: Int, title: String, moduleName: String, subModuleName: String) =
        BrowserLauncher.start(context, apiType, title, moduleName, subModuleName)
}
