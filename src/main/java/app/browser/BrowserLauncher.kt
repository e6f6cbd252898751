package app.browser

import android.content.Context
import android.content.Intent
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity

/**
 * Opens a page of the portal in the in-app browser: apiType picks the page (0 terms and
 * conditions, 3 privacy policy ...), title heads the screen, and the module names go to the
 * user-behaviour log.
 */
object BrowserLauncher {
    @JvmStatic
    fun start(context: Context, apiType: Int, title: String, moduleName: String, subModuleName: String) {
        val intent = Intent(context, SCMBrowserActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("com.pelnelio.scm.KEY_URL_TYPE", 1)
        intent.putExtra("com.pelnelio.scm.KEY_API_TYPE", apiType)
        intent.putExtra("com.pelnelio.scm.KEY_TITLE", title)
        intent.putExtra("com.pelnelio.scm.KEY_UB_MODULE_NAME", moduleName)
        intent.putExtra("com.pelnelio.scm.KEY_UB_SubModule_Name", subModuleName)
        context.startActivity(intent)
    }
}
