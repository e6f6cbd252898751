package app.binding

import android.view.LayoutInflater
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import android.widget.ProgressBar
import com.pelnelio.scm.R

/**
 * View binding of the in-app browser (SCMBrowserActivity, res/layout/activity_browser.xml): the
 * page's WebView and the loader shown over it, below the title row.
 */
class BrowserBinding(val root: CoordinatorLayout, val webView: WebView, val progressBar: ProgressBar) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BrowserBinding {
            val view = inflater.inflate(R.layout.activity_browser, null, false)
            return BrowserBinding(
                view as CoordinatorLayout,
                view.findViewById<WebView>(R.id.webView)!!,
                view.findViewById<ProgressBar>(R.id.progressBar)!!
            )
        }
    }
}
