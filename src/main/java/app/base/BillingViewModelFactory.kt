package app.base

import androidx.viewpager.widget.ViewPager
import app.banner2.DashboardFragment

/**
 * The dashboard's page-change listener, the value of BannerClickLambda's second lazy: a selected
 * page tints the cards for it ([kind] is the call site's number).
 */
class BillingViewModelFactory(private val fragment: DashboardFragment, private val kind: Int) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        fragment.tintCardForPage(position)
    }
}
