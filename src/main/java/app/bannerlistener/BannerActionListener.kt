package app.bannerlistener

import app.banner.BannerData

/**
 * Receives the banner a user tapped on the dashboard.
 */
fun interface BannerActionListener {
    fun onBannerSelected(bannerData: BannerData)
}
