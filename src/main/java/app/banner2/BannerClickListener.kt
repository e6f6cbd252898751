/*
 * Draws the dashboard's banner row as a horizontal pager and handles a chosen banner. createRow
 * makes the pager, and bindRow gives it an adapter over the module's banners, passing this object
 * and the pager along. onBannerSelected logs an analytics event, then either opens an external
 * link through the system or maps the link text to an in-app destination on the fragment's host.
 */
package app.banner2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.adapterdelegate.DelegatedAdapter
import app.banner.BannerData
import app.banner.BannerModuleData
import app.help.MultiTypeAdapter
import navigation.ModuleHost
import app.banner.BannerTarget
import app.bannerlistener.BannerActionListener
import app.context.CommonUtils
import app.util.AppUtils
import com.bumptech.glide.d_2
import java.util.Locale

class BannerClickListener(private val fragment: DashboardFragment) : BannerActionListener, DelegatedAdapter.RowBinder {

    /** Only the banner row of the dashboard is drawn here. */
    override fun isForItem(item: Any?): Boolean = item is BannerModuleData

    /** The banners page side by side. */
    override fun createRow(parent: ViewGroup): View = ViewPager2(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindRow(row: View, item: Any?, position: Int) {
        // The cast relies on the row coming from createRow, which always builds a ViewPager2.
        val pager = row as ViewPager2
        // Assumes isForItem matched, so item is BannerModuleData; the banners are copied into a
        // new ArrayList handed to the adapter.
        pager.adapter = MultiTypeAdapter(row.context, ArrayList<Any?>((item as BannerModuleData).banners), this, pager)
    }

    override fun onBannerSelected(bannerData: BannerData) {
        DashboardFragment.logAnalyticsEvent(fragment, "", "Banner image selection")

        // External banners leave the app; blank links are ignored rather than opened.
        if (bannerData.isExternal) {
            if (AppUtils.hasValue(bannerData.bannerLink)) {
                val url = bannerData.bannerLink
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Needed because the activity is started from the application context, not
                    // from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // A null result means no app can open the URL, so nothing is started instead
                    // of throwing.
                    if (intent.resolveActivity(CommonUtils.getAppContext().packageManager) != null) {
                        CommonUtils.getAppContext().startActivity(intent)
                    }
                } catch (e: Exception) {
                    // no activity could open the link
                }
            }
        } else {
            // maps the banner link to an in-app destination
            val target = when (bannerData.bannerLink.lowercase(Locale.ROOT)) {
                "myprofile" -> BannerTarget.My_Profile
                "bbp" -> BannerTarget.BBP_HELP
                "autopay" -> BannerTarget.APP
                "accountoverview" -> BannerTarget.Account_Overview
                "epp" -> BannerTarget.BBP
                else -> BannerTarget.None
            }
            // For example "AutoPay" lowercases to "autopay", gives APP and opens the
            // BILLING_AUTO_PAY module.
            when (target) {
                // BBP, BBP_HELP and Account_Overview all lead to the same billing screen.
                BannerTarget.BBP -> DashboardFragment.openBillingScreen(fragment)
                BannerTarget.APP -> {
                    // Skips when the fragment is detached or its activity is not a ModuleHost.
                    if (fragment.context != null) {
                        val mFragmentCommListener = fragment.activity as? ModuleHost
                        mFragmentCommListener?.openModule(
                            null,
                            "BILLING_AUTO_PAY"
                        )
                    }
                }
                BannerTarget.BBP_HELP -> DashboardFragment.openBillingScreen(fragment)
                BannerTarget.Account_Overview -> DashboardFragment.openBillingScreen(fragment)
                BannerTarget.My_Profile -> {
                    val intent =
                        d_2.f(fragment.requireActivity(), "MY_PROFILE", Bundle())
                    // The task flag is added only when the fragment's context is not an activity.
                    if (fragment.context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // requireActivity throws if the fragment is no longer attached.
                    fragment.requireActivity().startActivity(intent)

                }
                // Link text that matches no destination is silently ignored.
                BannerTarget.None -> {
                }
            }
        }
    }
}
