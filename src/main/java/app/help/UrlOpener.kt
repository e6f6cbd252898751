/*
 * Opens a selected banner's external link in a viewing activity through the application context.
 */
package app.help

import android.content.Intent
import android.net.Uri
import app.banner.BannerData
import app.context.CommonUtils
import app.util.AppUtils
import app.bannerlistener.BannerActionListener

class UrlOpener : BannerActionListener {

    override fun onBannerSelected(data: BannerData) {
        // Only external banners whose link passes AppUtils.hasValue are opened; all others are
        // ignored.
        if (data.isExternal && AppUtils.hasValue(data.bannerLink)) {
            val url = data.bannerLink
            try {
                val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                intent.addFlags(268435456)
                // The intent starts only if some activity resolves it. Any exception from parsing
                // or starting is swallowed, so a bad link does nothing.
                val resolved = intent.resolveActivity(CommonUtils.getAppContext().packageManager)
                resolved?.let {
                    CommonUtils.getAppContext().startActivity(intent)
                }
            } catch (e: Exception) {
            }
        }
    }
}
