package banner

import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator

/** The dots indicator of the banner pager. */
typealias BannerView = BaseDotsIndicator

/** Work posted to the banner's dots indicator; kind 3 redraws its dots for the pager's pages. */
class BannerActions(private val view: BannerView, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 3) view.refreshDots()
    }
}
