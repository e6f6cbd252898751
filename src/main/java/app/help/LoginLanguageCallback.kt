package app.help

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import app.util.LanguageItem
import app.util.SessionManager
import app.views.ViewFinder
import app.constants.CacheStore
import audit.RequestCallback
import com.pelnelio.scm.module.dashboard.view.DashboardActivity

/**
 * The last step of a sign-in: the portal languages (GET_LANGUAGE_TAG) arrive; the user's language
 * becomes the app's (the label caches are dropped when it changes) and the dashboard opens in a
 * fresh task, so Back does not return to log-in.
 */
class LoginLanguageCallback(private val activity: Activity) : RequestCallback {

    override fun onResult(result: List<Any?>) {
        val code = SessionManager.getUserProfile()?.languageCode
        val language = result.filterIsInstance<LanguageItem>().firstOrNull { it.getLanguageCode() == code }
        if (language != null) {
            val current = ViewFinder.getPrefString("EN_US", "com.pelnelio.scm.language_code") as String?
            if (current != language.getLanguageCode()) {
                ViewFinder.putPrefString(language.getLanguageCode(), "com.pelnelio.scm.language_code")
                ViewFinder.putPrefString(language.getLanguage(), "com.pelnelio.scm.language_name")
                CacheStore.labelCache.clear()
                CacheStore.textCache.clear()
                CacheStore.resourceCache.clear()
            }
        }
        // The answer comes on a background thread.
        activity.runOnUiThread {
            (activity as? BaseActivity)?.dismissProgressDialog()
            val intent = Intent(activity, DashboardActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", "HOME")
            // 805339136 = NEW_TASK | CLEAR_TASK | SINGLE_TOP
            intent.addFlags(805339136)
            intent.putExtras(Bundle().apply {
                putBoolean("from_tfa", true)
                putBoolean("from_login", true)
            })
            activity.startActivity(intent)
            activity.finishAffinity()
        }
    }
}
