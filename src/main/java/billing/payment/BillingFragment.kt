/*
 * Hosts the billing screen: a tab strip built from ModuleRegistry's billing links, with a child
 * fragment area that openModule fills according to a module id. onViewCreated reads the starting
 * module id, then populateTabs builds tabs tagged with their module and opens that id. openModule
 * selects the matching tab through a posted TabSelectTask and swaps in the child fragment, or
 * hands the id to fragmentCommListener when no tab matches. currentModuleId records the last
 * requested id so onDataLoaded can rebuild the tabs once that id drops out of the registry. Nearly
 * every method dereferences binding, so they must run between onCreateView and onDestroy.
 */
package billing.payment

import app.base.BaseFragment
import app.base.PlaceholderFragment
import app.base.ToolbarConfig
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.ModuleRegistry
import app.util.UiHelper
import navigation.ModuleHost
import app.stopservice.TabSelectionListener
import app.attachment.ui.ContactUsFragment2
import app.account.AutoPayFragment
import app.billing.budget.BudgetBillingFragment
import app.billing.texttopay.TextToPayFragment2
import billing.history.BillingHistoryFragment
import billing.extension.PaymentArrangementFragment
import app.language.NotificationType as SCMModule
import compat.DrawableLoader
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

class BillingFragment : BaseFragment(), ModuleHost {
    /**
     * Assigned only after onCreateView has found both required views, and cleared in onDestroy;
     * each binding!! elsewhere throws outside that window.
     */
    var binding: BillingTabsBinding? = null

    /**
     * Module opened when the tabs are first built; onViewCreated replaces it with the argument
     * value when one is given.
     */
    private var defaultModuleId: String = "BILLING_UTILITY_BILL"
    /**
     * Module waiting for openPendingModule. It is cleared there once a tab selection is posted,
     * and also by the text-to-pay, auto-pay and equal-payment-plan branches of openModule.
     */
    var pendingModule: SCMModule? = null


    /**
     * Kept in a field so TabSelectTask can detach and reattach this same instance around
     * programmatic tab selection.
     */
    val tabSelectedListener = TabSelectionListener(this, 9)
    /**
     * Last id passed to openModule, stored even when no tab matches; onDataLoaded checks it
     * against the registry.
     */
    private var currentModuleId: String? = null

    override fun setupScreen() {}

    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(null)

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both the content frame and the tab layout are required; a missing one raises
        // NullPointerException naming its resource rather than returning a half-built view.
        val root = inflater.inflate(2131558483, parent, false)
        val contentFrame = root.findViewById<FrameLayout>(2131362495)
        if (contentFrame != null) {
            val rootView = root as RelativeLayout
            val tabLayout = root.findViewById<TabLayout>(2131363585)
            if (tabLayout != null) {
                binding = BillingTabsBinding(12, rootView, tabLayout)
                return rootView
            } else {
                throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(2131363585)
                )
            }
        } else {
            throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(2131362495)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must be assigned before populateTabs, which opens this id; a missing argument or missing
        // bundle falls back to the utility bill module.
        defaultModuleId = arguments?.getString("com.pelnelio.scm.KEY_MODULE_ID")
            ?: "BILLING_UTILITY_BILL"

        populateTabs()
    }

    override fun onDataLoaded() {
        // Reads the module stored as the selected tab's tag. A non-module tag or no selection
        // gives null, which takes the billing-links branch below.
        val currentTab = binding!!.target.getTabAt(
            binding!!.target.selectedTabPosition
        )?.tag as? SCMModule
        // Under the programs tab the open module is looked up among the billing actions, elsewhere
        // among the billing links. For example, BILLING_AUTO_PAY under the programs tab gives
        // hasModule false once it is gone from getBillingActions.
        val hasModule = if (currentTab?.moduleId == "BILLING_PROGRAMS") {
            ModuleRegistry.getBillingActions().any { it.moduleId == currentModuleId }
        } else {
            ModuleRegistry.getBillingLinks().any { it.moduleId == currentModuleId }
        }

        // When the open module has vanished from the registry, the tabs are rebuilt from scratch
        // and populateTabs reopens defaultModuleId.
        if (!hasModule) {
            binding!!.target.removeAllTabs()
            populateTabs()
        }
    }

    /**
     * Returns the first tab whose tag is a module with an equal moduleId. Returns null when there
     * are no tabs, no match, or no module tags; a null moduleId matches a module whose id is also
     * null.
     */
    private fun findTabByModuleId(moduleId: String?): TabLayout.Tab? {
        val tabCount = binding!!.target.tabCount
        if (tabCount <= 0) {
            return null
        }

        for (index in 0 until tabCount) {
            val layout = binding!!.target
            val tab =
                layout.getTabAt(index)
            if (tab?.tag is SCMModule && (tab?.tag as SCMModule).moduleId == moduleId) return tab
        }

        return null
    }

    fun openPendingModule() {
        // The programs module, compared ignoring case, stays pending. Any other module only has
        // its tab selected on a later message-loop pass, and TabSelectTask kind 1 selects nothing
        // if no tab was found; no child fragment is swapped here.
        pendingModule?.let {
            if (!it.moduleId.equals("BILLING_PROGRAMS", true)) {
                val task = TabSelectTask(this, findTabByModuleId(it.moduleId), 1)
                binding!!.target.post(task)
                pendingModule = null
            }
        }
    }

    /**
     * Adds one tab per billing link in registry order, each tagged with its module so
     * findTabByModuleId and onDataLoaded can read it back; the programs tab also gets a trailing,
     * state-dependent icon.
     */
    private fun populateTabs() {
        val billingLinks = ModuleRegistry.getBillingLinks()
        var tab: TabLayout.Tab

        for (notificationType in billingLinks) {
            // Exact, case-sensitive match; a null moduleId builds a plain tab.
            if (notificationType.moduleId?.equals("BILLING_PROGRAMS") == true) {
                tab = binding!!.target.newTab().setText(notificationType.title)
                tab.contentDescription = notificationType.title
                tab.tag = notificationType

                // The icon goes on the tab view's child at index 1, and only when that child is a
                // TextView; otherwise the tab is added without one.
                val tabView =
                    (tab.view as LinearLayout).getChildAt(1)
                if (tabView is TextView) {
                    // The three drawables load in a chain: once one is null the later ones are not
                    // loaded, the state list stays null and the TextView's end drawable is set to
                    // null.
                    val iconDrawable =
                        DrawableLoader.loadDrawable(
                            requireContext(),
                            2131230985
                        )
                    val selectedIconDrawable = iconDrawable?.let {
                        DrawableLoader.loadDrawable(
                            requireContext(),
                            2131230986
                        )
                    }
                    val disableIconDrawable = iconDrawable?.let {
                        selectedIconDrawable?.let {
                            DrawableLoader.loadDrawable(
                                requireContext(),
                                2131230984
                            )
                        }
                    }
                    val rippleDrawable =
                        if (iconDrawable != null && selectedIconDrawable != null && disableIconDrawable != null) {
                            StateListDrawable().apply {
                                with(iconDrawable) {
                                    // Both active drawables are tinted with the button colour
                                    // through SRC_IN, which keeps each icon's shape and replaces
                                    // its colour; the disabled drawable stays untinted. A null
                                    // colour throws at !!, and an unparseable one throws in
                                    // parseColor.
                                    colorFilter = BlendModeColorFilter(
                                        Color.parseColor(UiHelper.getButtonColor()!!),
                                        BlendMode.SRC_IN
                                    )
                                }

                                with(selectedIconDrawable) {
                                    colorFilter = BlendModeColorFilter(
                                        Color.parseColor(UiHelper.getButtonColor()!!),
                                        BlendMode.SRC_IN
                                    )
                                }
                                // StateListDrawable uses the first entry whose states all match,
                                // so order matters. Pressed and checked shows the tinted icon,
                                // otherwise selected shows the tinted selected icon, and otherwise
                                // the disabled icon is shown, through pressed-and-unchecked or the
                                // empty catch-all.
                                addState(
                                    intArrayOf(
                                        android.R.attr.state_pressed,
                                        android.R.attr.state_checked
                                    ),
                                    iconDrawable
                                )
                                addState(
                                    intArrayOf(android.R.attr.state_selected),
                                    selectedIconDrawable
                                )
                                addState(
                                    intArrayOf(
                                        android.R.attr.state_pressed,
                                        -android.R.attr.state_checked
                                    ),
                                    disableIconDrawable
                                )
                                addState(intArrayOf(), disableIconDrawable)
                            }
                        } else {
                            null
                        }
                    tabView.setCompoundDrawablesWithIntrinsicBounds(null, null, rippleDrawable, null)
                }
            } else {

                tab = binding!!.target.newTab().setText(notificationType.title)
                tab.contentDescription = notificationType.title
                tab.tag = notificationType
            }
            binding!!.target.addTab(tab)
        }
        AppUtils.setupTabLayout(binding!!.target)
        binding!!.target.addOnTabSelectedListener(tabSelectedListener)
        // The default module is opened only when the registry returned at least one link; with no
        // links nothing is opened.
        if (billingLinks.size > 0) openModule(arguments, defaultModuleId)
    }

    override fun openModule(extra: Bundle?, moduleId: String) {
        // Ids listed among the billing actions live under the programs tab. So
        // BILLING_TEXT_TO_PAY, when present in getBillingActions, searches for the
        // BILLING_PROGRAMS tab, while any other id looks for a tab with that same id.
        val billingActions = ModuleRegistry.getBillingActions()
        val actionIds: List<String?> = billingActions.map { it.moduleId }
        val tabModuleId = if (actionIds.contains(moduleId)) {
            "BILLING_PROGRAMS"
        } else moduleId
        val tab = findTabByModuleId(tabModuleId)

        // Recorded before the tab check, so onDataLoaded sees this id even when the request is
        // handed on below.
        this.currentModuleId = moduleId

        if (tab != null) {
            // Selection is posted rather than done now, and TabSelectTask kind 0 detaches
            // tabSelectedListener while selecting so the listener does not react; kind 0 needs a
            // non-null tab, which this branch guarantees.
            val task = TabSelectTask(this, tab, 0)
            binding!!.target.post(task)

            val childFragmentManager = this.childFragmentManager

            // Each fragment branch copies extra into a fresh Bundle used as the child's arguments
            // and replaces the child under its own tag. An id that has a tab but no branch here
            // selects the tab and leaves the current child in place.
            when (moduleId) {
                "BILLING_UTILITY_BILL" -> {
                    val currentBillFragment = CurrentBillFragment()
                    val fromPush = Bundle()
                    if (extra != null) {
                        fromPush.putAll(extra)
                    }
                    currentBillFragment.arguments = fromPush
                    FormDataUtils.replaceFragment(
                        childFragmentManager,
                        currentBillFragment,
                        "CurrentBillFragment",
                        false,
                        false
                    )
                }

                "ENROLL_PAYMENT_ARRANGEMENT", "BILLING_PAYMENT_ARRANGEMENT" -> {
                    val arrangementFragment = PaymentArrangementFragment()
                    val fromPush = Bundle()
                    if (extra != null) {
                        fromPush.putAll(extra)
                    }
                    arrangementFragment.arguments = fromPush
                    FormDataUtils.replaceFragment(
                        childFragmentManager,
                        arrangementFragment,
                        "PaymentArrangementFragment",
                        false,
                        false
                    )
                }

                "BILLING_TEXT_TO_PAY" -> {
                    val currentBillFragment = TextToPayFragment2()
                    val fromPush = Bundle()
                    if (extra != null) {
                        fromPush.putAll(extra)
                    }
                    currentBillFragment.arguments = fromPush
                    FormDataUtils.replaceFragment(
                        childFragmentManager,
                        currentBillFragment,
                        "TextToPayFragment",
                        false,
                        false
                    )
                    pendingModule = null
                }

                "BILLING_AUTO_PAY" -> {
                    val currentBillFragment = AutoPayFragment()
                    val fromPush = Bundle()
                    if (extra != null) {
                        fromPush.putAll(extra)
                    }
                    currentBillFragment.arguments = fromPush
                    FormDataUtils.replaceFragment(
                        childFragmentManager,
                        currentBillFragment,
                        "AutoPayFragment",
                        false,
                        true
                    )
                    pendingModule = null
                }

                "BILLING_QUERIES" -> {
                    val currentBillFragment = ContactUsFragment2()
                    val fromPush = Bundle()
                    if (extra != null) {
                        fromPush.putAll(extra)
                    }
                    currentBillFragment.arguments = fromPush
                    FormDataUtils.replaceFragment(
                        childFragmentManager,
                        currentBillFragment,
                        "BILLING_QUESTION_FRAGMENT",
                        false,
                        false
                    )
                }

                "BILLING_HISTORY" -> {
                    val currentBillFragment = BillingHistoryFragment()
                    val fromPush = Bundle()
                    if (extra != null) {
                        fromPush.putAll(extra)
                    }
                    currentBillFragment.arguments = fromPush
                    FormDataUtils.replaceFragment(
                        childFragmentManager,
                        currentBillFragment,
                        "BillingHistoryFragment",
                        false,
                        false
                    )
                }

                "BILLING_EQUAL_PAYMENT_PLAN" -> {
                    val currentBillFragment = BudgetBillingFragment()
                    val fromPush = Bundle()
                    if (extra != null) {
                        fromPush.putAll(extra)
                    }
                    currentBillFragment.arguments = fromPush
                    FormDataUtils.replaceFragment(
                        childFragmentManager,
                        currentBillFragment,
                        "EPPFragment",
                        false,
                        false
                    )
                    pendingModule = null
                }

                "BILLING_SET_BILL_ALERTS" -> {
                    val placeholderFragment = PlaceholderFragment()
                    // The title is put first, so an extra carrying the same key overrides it.
                    val fromPush = Bundle().apply {
                        putString("com.pelnelio.scm.TITLE", moduleId)
                    }
                    if (extra != null) {
                        fromPush.putAll(extra)
                    }
                    placeholderFragment.arguments = fromPush
                    FormDataUtils.replaceFragment(
                        childFragmentManager,
                        placeholderFragment,
                        "PlaceholderFragment",
                        false,
                        false
                    )
                }

                "BILLING_PAYMENT_LOCATION" -> if (context != null) {
                    // This id opens a separate module activity instead of a child fragment, and
                    // only while the fragment has a context.
                    UiHelper.startModuleActivity(
                        requireContext(),
                        moduleId,
                        extra
                    )
                }
            }
        } else if (context != null) {
            // No tab matches, so the request goes to fragmentCommListener when one is set; with no
            // context nothing opens.
            fragmentCommListener?.openModule(extra, moduleId)
        }
    }
}
