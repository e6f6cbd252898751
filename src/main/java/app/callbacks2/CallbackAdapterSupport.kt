package app.callbacks2

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.recyclerview.widget.RecyclerView
import menu.OptionsMenu
import menu.OptionsMenuCallback
import java.util.concurrent.CopyOnWriteArrayList

/*
 * The toolbar and list members CallbackAdapter reads under their short names, on the public API
 * of androidx's Toolbar and RecyclerView.
 */

private fun Any.field(name: String): Any? =
    generateSequence<Class<*>>(javaClass) { it.superclass }
        .mapNotNull { cls -> runCatching { cls.getDeclaredField(name) }.getOrNull() }
        .firstOrNull()
        ?.apply { isAccessible = true }
        ?.get(this)

/** The toolbar's menu item click listener (as a menu callback), or null when none is set. */
internal val Toolbar.i0: OptionsMenuCallback?
    get() {
        val listener = field("mOnMenuItemClickListener") as Toolbar.OnMenuItemClickListener? ?: return null
        return object : OptionsMenuCallback {
            override fun onItemSelected(menu: OptionsMenu?, item: android.view.MenuItem?): Boolean =
                item != null && listener.onMenuItemClick(item)

            override fun onModeChange(menu: OptionsMenu?) {}
        }
    }

/** The toolbar's menu state: [K] is its overflow presenter. */
internal class ToolbarMenuState(private val toolbar: Toolbar) {
    val K: ToolbarMenuState get() = this

    fun isOverflowShowing(): Boolean = toolbar.isOverflowMenuShowing
}

internal val Toolbar.a: ToolbarMenuState get() = ToolbarMenuState(this)

/** The menu providers added to the toolbar (its menu host). */
internal class ToolbarMenuHost(private val toolbar: Toolbar) {
    val menuListeners: CopyOnWriteArrayList<MenuProvider>
        @Suppress("UNCHECKED_CAST")
        get() = (toolbar.field("mMenuHostHelper")?.field("mMenuProviders") as CopyOnWriteArrayList<MenuProvider>?)
            ?: CopyOnWriteArrayList()
}

internal val Toolbar.a0: ToolbarMenuHost get() = ToolbarMenuHost(this)

/** Adds a row decoration to the list. */
internal fun RecyclerView.i(decoration: RecyclerView.ItemDecoration) = addItemDecoration(decoration)

/** A list layout in [orientation] (1 vertical, 0 horizontal). */
internal fun LinearLayoutManager(orientation: Int) =
    androidx.recyclerview.widget.LinearLayoutManager(null, orientation, false)

/** The expand arrow of the new payment method screen's method field. */
internal val payment.method.ui.NewPaymentMethodBinding.indicatorIcon: android.view.View get() = actionView

/*
 * The labels-loaded branches of CallbackAdapter: kind 4 is the guest user list, the other kinds
 * the dashboard. Both screens now take their labels through callbacks of their own, so these
 * members give those first-commit lines the screens' own work.
 */

/** The guest list's views that the branch fills: the list card, its description texts, the invite button and the list. */
internal class GuestListViews(root: View) {
    val clGuestUsers: View? = root.findViewById(com.pelnelio.scm.R.id.clGuestUsers)
    val title: View? = root.findViewById(com.pelnelio.scm.R.id.tvGuestTitle)
    val message: View? = root.findViewById(com.pelnelio.scm.R.id.tvGuestMessage)
    val info: View? = root.findViewById(com.pelnelio.scm.R.id.tvGuestInfo)
    val actionButton: View? = root.findViewById(com.pelnelio.scm.R.id.btnInviteUser)
    val recyclerView: View? = root.findViewById(com.pelnelio.scm.R.id.rcvGuestUser)
}

internal val app.account.guest.GuestUserFragment.binding: GuestListViews? get() = view?.let { GuestListViews(it) }

/** Shows the list or the invitation text for the guests loaded so far. */
internal fun app.account.guest.GuestUserFragment.initViews() = updateContent()

internal fun app.base.BaseFragment.setupToolbar() = refreshBottomSheet()

/** Loads the account's guests. */
internal fun app.account.guest.GuestUserFragment.loadData() = fetchGuestUsers()

/** The labels are in: the dashboard's loader goes away. */
internal fun app.banner2.DashboardFragment.initViews() = hideProgress()

internal fun app.banner2.DashboardFragment.Companion.saveAppOpenCount(counter: Int, date: String) = logAppOpen(counter, date)

/** Builds the dashboard's cards into its list. */
internal fun app.banner2.DashboardFragment.Companion.setupAdapter(fragment: app.banner2.DashboardFragment) =
    fragment.buildDashboardItems()

/** The dashboard's data view model (the same instance the screen observes). */
internal val app.banner2.DashboardFragment.viewModelLazy: Lazy<app.billing.viewmodel.BillingViewModel>
    get() = lazy { androidx.lifecycle.ViewModelProvider(this)[app.billing.viewmodel.BillingViewModel::class.java] }

/** Requests the current account's dashboard banner. */
internal fun app.billing.viewmodel.BillingViewModel.loadData() =
    requests.fetchBanner(6, -1, app.util.AppUtils.formatAccountNumber(app.util.FormDataUtils.getCurrentAccount()?.serviceAccountNumber))

internal fun app.banner2.DashboardFragment.observeData() = observeViewModel()
