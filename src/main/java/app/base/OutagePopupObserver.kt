/*
 * Reacts to observed values in one of two ways chosen by kind. Kind 0 expects a Resource wrapping
 * API error details and hides the owner's progress dialog whenever getContentIfNotHandled yields
 * details. Any other kind turns a DashboardNotifications value into NotificationPopupFragment
 * pages, each carrying title, detail, colour and a numeric popup type in its arguments bundle,
 * built in a fixed order: summaries, alerts, details, plain notices, notices, then banners. With
 * at least one page it shows the owner's root container and wires the dashboard view pager to the
 * owner's page-change listener, a PopupPagerAdapter and a dots indicator, then posts a
 * UiActionRunnable; with no pages or a null value it calls releasePager on the owner.
 */
package app.base

import com.pelnelio.scm.R

import androidx.lifecycle.Observer
import app.attachment.ui.NotificationPopupFragment
import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

/**
 * The value is cast unchecked per kind, so kind 0 must receive a non-null Resource and any other
 * kind a DashboardNotifications or null; anything else fails the cast with an exception.
 */
class OutagePopupObserver(
    private val owner: BaseActivity,
    private val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null value cannot pass this cast to a non-null type, so kind 0 never takes the
                // null path.
                val it = value as app.result.Resource<*>
                // The content is cast to a nullable ApiErrorDetails; a null result means there is
                // nothing to act on and the branch does nothing.
                val errorDetails =
                    it.getContentIfNotHandled() as app.error2.ApiErrorDetails?
                if (errorDetails != null) {
                    // The dialog is dismissed for every error tag, before the tag is compared.
                    owner.dismissProgressDialog()
                    if (errorDetails.tag == "GET_MAINTENANCE_TAG") {
                        // Maintenance errors need nothing beyond hiding the progress dialog.
                    }
                }
            }
            else -> {
                // The cast is to a nullable type, so a null value reaches the else branch and
                // releases the pager instead of throwing.
                val notifications =
                    value as app.messages.DashboardNotifications?
                if (notifications != null) {
                    // Pages are appended in loop order, so the order of the loops below sets the
                    // order the user swipes through.
                    val popupFragments =
                        ArrayList<androidx.fragment.app.Fragment>()
                    for (notice in notifications.summaries) {
                        val title = notice.title
                        val detail = notice.detail
                        val notificationType =
                            app.messages.NotificationType.OUTAGE
                        val color = notice.color
                        val args = android.os.Bundle()
                        args.putString(
                            "com.pelnelio.scm.POPUP_TITLE",
                            title
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_DETAIL",
                            detail
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_COLOR",
                            color
                        )
                        // The popup type is a fixed code per source list: 3 for summaries, 0 for
                        // alerts, 2 for details, 4 for plain notices, 1 for notices; only banners
                        // derive it.
                        args.putInt(
                            "com.pelnelio.scm.POPUP_TYPE",
                            3
                        )
                        popupFragments.add(
                            NotificationPopupFragment().apply {
                                arguments = args
                            }
                        )
                    }
                    for (notice in notifications.alerts) {
                        val title = notice.title
                        val detail = notice.detail
                        val notificationType =
                            app.messages.NotificationType.OUTAGE
                        val color = notice.color
                        val args = android.os.Bundle()
                        args.putString(
                            "com.pelnelio.scm.POPUP_TITLE",
                            title
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_DETAIL",
                            detail
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_COLOR",
                            color
                        )
                        args.putInt(
                            "com.pelnelio.scm.POPUP_TYPE",
                            0
                        )
                        popupFragments.add(
                            NotificationPopupFragment().apply {
                                arguments = args
                            }
                        )
                    }
                    for (notice in notifications.details) {
                        val title = notice.title
                        val detail = notice.detail
                        val notificationType =
                            app.messages.NotificationType.OUTAGE
                        val color = notice.color
                        val args = android.os.Bundle()
                        args.putString(
                            "com.pelnelio.scm.POPUP_TITLE",
                            title
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_DETAIL",
                            detail
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_COLOR",
                            color
                        )
                        args.putInt(
                            "com.pelnelio.scm.POPUP_TYPE",
                            2
                        )
                        popupFragments.add(
                            NotificationPopupFragment().apply {
                                arguments = args
                            }
                        )
                    }
                    for (notice in notifications.plainNotices) {
                        val title = notice.title
                        val detail = notice.detail
                        val notificationType =
                            app.messages.NotificationType.OUTAGE
                        val args = android.os.Bundle()
                        args.putString(
                            "com.pelnelio.scm.POPUP_TITLE",
                            title
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_DETAIL",
                            detail
                        )
                        // No colour is read from plain notices, so the colour key is still
                        // written, with an empty string.
                        args.putString(
                            "com.pelnelio.scm.POPUP_COLOR",
                            ""
                        )
                        args.putInt(
                            "com.pelnelio.scm.POPUP_TYPE",
                            4
                        )
                        popupFragments.add(
                            NotificationPopupFragment().apply {
                                arguments = args
                            }
                        )
                    }
                    for (notice in notifications.notices) {
                        val title = notice.title
                        val detail = notice.detail
                        val notificationType =
                            app.messages.NotificationType.OUTAGE
                        val color = notice.color
                        val args = android.os.Bundle()
                        args.putString(
                            "com.pelnelio.scm.POPUP_TITLE",
                            title
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_DETAIL",
                            detail
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_COLOR",
                            color
                        )
                        args.putInt(
                            "com.pelnelio.scm.POPUP_TYPE",
                            1
                        )
                        popupFragments.add(
                            NotificationPopupFragment().apply {
                                arguments = args
                            }
                        )
                    }
                    // Banners are the only source whose popup type depends on the item itself.
                    for (notice in notifications.banners) {
                        val title = notice.title
                        val detail = notice.detail
                        // A banner of type OUTAGE_BANNER maps to NotificationType.OUTAGE; every
                        // other banner type maps to MESSAGE.
                        val notificationType =
                            if (notice.type ==
                                app.messages.BannerType.OUTAGE_BANNER
                            ) {
                                app.messages.NotificationType.OUTAGE
                            } else {
                                app.messages.NotificationType.MESSAGE
                            }
                        val color = notice.color
                        val args = android.os.Bundle()
                        args.putString(
                            "com.pelnelio.scm.POPUP_TITLE",
                            title
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_DETAIL",
                            detail
                        )
                        args.putString(
                            "com.pelnelio.scm.POPUP_COLOR",
                            color
                        )
                        // Using the ordinal ties the stored code to the declaration order of
                        // NotificationType, so reordering that enum changes the codes the popup
                        // receives.
                        args.putInt(
                            "com.pelnelio.scm.POPUP_TYPE",
                            notificationType.ordinal
                        )
                        popupFragments.add(
                            NotificationPopupFragment().apply {
                                arguments = args
                            }
                        )
                    }
                    // The pager is only set up when at least one page was built; an empty result
                    // goes to releasePager.
                    if (popupFragments.isNotEmpty()) {
                        // If getRootContainer returns null, the safe calls below make viewPager
                        // null too, so nothing is shown and releasePager is not called either.
                        val rootContainer =
                            owner.getRootContainer()
                        if (rootContainer != null) {
                            app.util.AppUtils.showView(
                                rootContainer
                            )
                        }
                        val viewPager =
                            rootContainer
                                ?.findViewById<WrappingViewPager>(
                                    R.id.dashboard_view_pager
                                )
                        if (viewPager != null) {
                            // Removing the shared listener before adding it keeps it registered
                            // once, even when this observer fires several times on the same pager.
                            viewPager.removeOnPageChangeListener(
                                owner.pageChangeListener.value
                            )
                            viewPager.addOnPageChangeListener(
                                owner.pageChangeListener.value
                            )
                            // Each emission gets a new adapter over the freshly built page list,
                            // replacing whatever pages the pager held before.
                            viewPager.setAdapter(
                                PopupPagerAdapter(
                                    owner
                                        .getSupportFragmentManager(),
                                    popupFragments,
                                    0
                                )
                            )
                            // The indicator is attached only after the adapter is set, because it
                            // takes its dot count from the pager's adapter.
                            val indicator =
                                rootContainer
                                    ?.findViewById<WormDotsIndicator>(
                                        R.id.dots_indicator
                                    )
                            if (indicator != null) {
                                indicator
                                    .setViewPager(viewPager)
                            }
                            // Posting defers the runnable until the pager's queued UI work has
                            // run, so it sees the new adapter and indicator in place.
                            viewPager.post(
                                UiActionRunnable(
                                    rootContainer,
                                    popupFragments,
                                    owner,
                                    0
                                )
                            )
                        }
                    } else {
                        // No page could be built from a non-null value, so the pager is released.
                        owner.releasePager()
                    }
                } else {
                    // A null notifications value also releases the pager.
                    owner.releasePager()
                }
            }
        }
    }
}
