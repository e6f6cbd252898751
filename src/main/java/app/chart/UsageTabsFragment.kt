/*
 * Hosts the usage screen's tab strip, which has an overview tab and a compare tab that each open a
 * child fragment. onCreateView checks the required views and wraps the root and the TabLayout in a
 * CallbackHandler. onViewCreated resolves the target module from the arguments into the shared
 * companion field, makes sure an account is selected, rebuilds the tabs according to permissions
 * and dispatches selection for the matching tab. openModule shows a module as a child fragment
 * when a tab with its tag exists, and launches an activity otherwise. getBottomSheetConfig
 * supplies a title only when at most one tab exists.
 */
package app.chart

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.account2.CustomerAccount
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.callback2.CallbackHandler
import app.stopservice.TabSelectionListener
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.startModuleActivity
import coroutines2.IoDispatcher
import app.collections.ListUtils
import navigation.ModuleHost
import app.util.FormDataUtils
import app.views.ViewFinder
import resources.ResourceUtils
import app.util5.SelectedAccountHolder
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.GlobalAccess

class UsageTabsFragment : BaseFragment(), ModuleHost {

    /**
     * Holds the root layout, with the TabLayout as target; it is set in onCreateView, and
     * onViewCreated, openModule and getBottomSheetConfig cast target back to TabLayout.
     */
    var binding: CallbackHandler? = null

    /**
     * A single instance, so it can be removed before the tabs are rebuilt and added again
     * afterwards without being registered twice.
     */
    private val tabSelectedListener = TabSelectionListener(this, 2)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The views are checked in the order coordinatorLayout, frameContent, tab, and missingId
        // tracks the first one absent; for example, a layout without frameContent throws with
        // frameContent's resource name. The root itself must be a CoordinatorLayout for the cast
        // to succeed.
        val rootView = inflater.inflate(R.layout.fragment_usage_tab, container, false)
        var missingId = R.id.coordinatorLayout
        if (ViewFinder.findChildViewById(rootView, R.id.coordinatorLayout) != null) {
            missingId = R.id.frameContent
            if (ViewFinder.findChildViewById(rootView, R.id.frameContent) as FrameLayout? != null) {
                val layout = rootView as CoordinatorLayout
                val tabView = ViewFinder.findChildViewById(rootView, R.id.tab) as TabLayout?
                if (tabView != null) {
                    binding = CallbackHandler(layout as ViewGroup?, tabView as Any?, 13)
                    return layout
                }
                missingId = R.id.tab
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val arguments = getArguments()
        if (arguments != null) {
            // The MODULE key is read first, with the current value as fallback; when the result is
            // not USAGE_COMPARE, the PUSH key may override it. For example, MODULE=USAGE_COMPARE
            // ignores PUSH, while a missing MODULE with PUSH=USAGE_COMPARE selects compare.
            selectedModule = arguments.getString("com.pelnelio.scm.MODULE", selectedModule)
            if (selectedModule != "USAGE_COMPARE") {
                selectedModule = arguments.getString(
                    "com.pelnelio.scm.MODULE.PUSH",
                    selectedModule
                )
            }
        }

        // Only when no account is selected yet: the accounts are loaded through a blocking call,
        // and the first account marked default is taken, or else the list's first item.
        SelectedAccountHolder.account ?: run {
            val accounts =
                ResourceUtils.loadBlocking(2, null, IoDispatcher.accountsLoader) as List<CustomerAccount>
            SelectedAccountHolder.account =
                accounts.firstOrNull { it.defaultAccount } ?: ListUtils.firstItem(accounts)
        }

        // The prefix is normalised by removing spaces, splitting on commas and keeping only E and
        // PV; for example, "E, PV, G" becomes [E, PV].
        val string =
            SelectedAccountHolder.account?.accountPrefix
                ?.replace(" ", "")
                ?.split(",")
                ?.filter { it == "E" || it == "PV" }
        if (string?.size == 1) {
            string[0] == "PV"
        }
        // The listener is detached while tabs are cleared and added, so selection changes during
        // the rebuild do not reach it.
        val tabs = binding!!.target as TabLayout
        tabs.removeOnTabSelectedListener(tabSelectedListener)
        tabs.removeAllTabs()
        // The overview tab needs the Usage permission, and the compare tab needs both a cached
        // Compare value and the Compare permission; each tab's tag is its module name, which the
        // index lookup and openModule match against.
        if (UiHelper.hasPermission("Usage")) {
            val tabTitle = formatResourceStrings(R.string.nav_usage_overview, R.string.ML_CustLnk_Usage_Overview)
            val tabDescription = formatResourceStrings(R.string.nav_usage_overview, R.string.ML_CustLnk_Usage_Overview)
            val selected = selectedModule == "USAGE_OVERVIEW"
            tabs.newTab().let { tab ->
                tab.setText(tabTitle)
                tab.contentDescription = tabDescription
                tab.view.requestLayout()
                tab.tag = "USAGE_OVERVIEW"
                tabs.addTab(tab)
                if (selected) tab.select()
            }
        }
        if (FormDataUtils.containsCachedValue("Compare") && UiHelper.hasPermission("Compare")) {
            val tabTitle = formatResourceStrings(R.string.nav_usage_compare, R.string.ML_CostCompareUsage)
            val tabDescription = formatResourceStrings(R.string.nav_usage_compare, R.string.ML_CostCompareUsage)
            val selected = selectedModule == "USAGE_COMPARE"
            tabs.newTab().let { tab ->
                tab.setText(tabTitle)
                tab.contentDescription = tabDescription
                tab.view.requestLayout()
                tab.tag = "USAGE_COMPARE"
                tabs.addTab(tab)
                if (selected) tab.select()
            }
        }
        AppUtils.applyTabStyle(tabs)
        // The strip is shown only with two or more tabs; with zero or one tab it is hidden.
        if (tabs.tabCount > 0) {
            if (tabs.tabCount > 1) {
                AppUtils.showView(tabs)
            } else {
                AppUtils.hideView(tabs)
            }
        } else {
            AppUtils.hideView(tabs)
        }
        tabs.addOnTabSelectedListener(tabSelectedListener)
        // The index is the position of the tab whose tag matches selectedModule.
        val index = when (selectedModule) {
            "USAGE_OVERVIEW", "USAGE_COMPARE" ->
                (0 until tabs.tabCount).firstOrNull { tabs.getTabAt(it)?.tag == selectedModule } ?: -1
            else -> -1
        }
        // select() ran while the listener was detached, so the initial module is dispatched here
        // directly; when no tab matches, for example because the compare tab was left out, the
        // index is -1 and nothing is opened.
        if (index != -1) {
            tabSelectedListener.onTabSelected(tabs.getTabAt(index))
        }

        refreshBottomSheet()
        SessionManager.generateSessionId()
        trackEvent(
            "Usage",
            "Usage Overview",
            "",
            "Navigating to usages",
            SessionManager.generateSessionId(),
        )
    }

    override fun onDataLoaded() {
        // Runs the same account fallback as onViewCreated, and only when no account is selected.
        SelectedAccountHolder.account ?: run {
            val accounts =
                ResourceUtils.loadBlocking(2, null, IoDispatcher.accountsLoader) as List<CustomerAccount>
            SelectedAccountHolder.account =
                accounts.firstOrNull { it.defaultAccount } ?: ListUtils.firstItem(accounts)
        }

        val string =
            SelectedAccountHolder.account?.accountPrefix
                ?.replace(" ", "")
                ?.split(",")
                ?.filter { it == "E" || it == "PV" }
        if (string?.size == 1 &&
            string[0] == "PV"
        ) {
        }
    }

    override fun onEmptyTabs() {}

    /**
     * Looks up a tab whose tag equals module. When one is found, the matching child fragment
     * replaces the current one; otherwise a module activity is started. Only USAGE_OVERVIEW and
     * USAGE_COMPARE can be tags, so any other module name always takes the activity path.
     */
    override fun openModule(
        nextIntent: Bundle?,
        module: String,
    ) {
        val tabs = binding!!.target as TabLayout
        val tab = (0 until tabs.tabCount).firstNotNullOfOrNull { idx ->
            tabs.getTabAt(idx)?.takeIf { it.tag as? String == module }
        }
        if (tab != null) {
            when (module) {
                "USAGE_OVERVIEW" ->
                    FormDataUtils
                        .replaceFragment(
                            childFragmentManager,
                            UsageOverviewFragment().apply {
                                // nextIntent's entries are copied into a new Bundle, and a null
                                // nextIntent gives empty arguments.
                                arguments = Bundle().also { args -> nextIntent?.let { x -> args.putAll(x) } }
                            },
                            "UsageOverviewFragmentNew",
                            false,
                            false
                        )
                "USAGE_COMPARE" -> {
                    // Throws IllegalStateException when GlobalAccess.instance is null, before the
                    // compare fragment is created.
                    checkNotNull(GlobalAccess.instance)
                    FormDataUtils
                        .replaceFragment(
                            childFragmentManager,
                            UsageCompareFragment().apply {
                                arguments = Bundle().also { args -> nextIntent?.let { x -> args.putAll(x) } }
                            },
                            "UsageCompareFragmentNew",
                            false,
                            false
                        )
                }
            }
        } else {
            // When the fragment has no context, the safe call skips the launch.
            context?.startModuleActivity(module, nextIntent)
        }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        // Throws IllegalStateException if called before onCreateView has set the binding. The
        // overview title is passed only with fewer than two tabs, the same case in which the strip
        // is hidden; otherwise null is passed.
        val binding = checkNotNull(this.binding)
        return createToolbarDialog(if ((binding.target as TabLayout).tabCount < 2) formatResourceStrings(R.string.nav_usage_overview, R.string.ML_CustLnk_Usage_Overview) else null)
    }

    companion object {
        /**
         * Companion state shared by all instances that keeps its value from one instance to the
         * next; it starts at USAGE_OVERVIEW and is updated from the arguments in onViewCreated.
         */
        var selectedModule = "USAGE_OVERVIEW"
    }
}
