/*
 * Hosts the services screens under a TabLayout and swaps child fragments as modules are chosen.
 * The CALL_FOR argument read in onCreate picks the toolbar's module title. onViewCreated logs a
 * navigation event and starts a module fetch whose channels depend on login state.
 * onModuleSelected finds the tab whose SCMModule tag matches the module id, selects it and shows
 * the matching child fragment. A module with no tab opens as an activity, except LETTER_OF_CREDIT,
 * which only shows a snackbar.
 */
package app.stopservice

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.callbacks2.CallbackAdapter
import app.collections.CollectionUtils
import app.common.ChannelRole
import app.common.ChannelType
import app.dispatch2.CallbackDispatcher
import app.language.NotificationType as SCMModule
import app.module.ModuleHost
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import audit.AuditLogger
import com.google.android.material.tabs.TabLayout

class ServicesHostFragment : BaseFragment(), ModuleHost {

    /**
     * Non-null only between onCreateView and onDestroyView; onModuleSelected reads the tab layout
     * through it with !!.
     */
    var binding: CallbackAdapter? = null
    private var callFor = 1
    private val moduleListener = NameEditHolder(this, 0)

    override fun getBottomSheetConfig(): ToolbarConfig {
        val moduleKey: String
        // Any callFor other than 1 uses the CONNECT_ME title.
        if (callFor == 1) {
            moduleKey = "SERVICES"
        } else {
            moduleKey = "CONNECT_ME"
        }
        val title: String = ModuleRegistry.getModuleTitle(moduleKey)
        val toolbarConfig = createToolbarDialog(title)
        toolbarConfig.textSize = 0.0f
        return toolbarConfig
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args: Bundle? = getArguments()
        // A missing key keeps the current value (1 by default), and so do null arguments; for
        // example, CALL_FOR 2 gives the CONNECT_ME title.
        callFor = args?.getInt("com.pelnelio.scm.CALL_FOR", callFor) ?: callFor
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate: View = inflater.inflate(2131558670, container, false)
        // missingId names the first required view not found: the frame is checked first, then the
        // tab layout. The frame is checked but not kept in the binding.
        var missingId = 2131362495
        if (ViewBindings.findChildViewById<FrameLayout>(inflate, 2131362495) != null) {
            val root: RelativeLayout = inflate as RelativeLayout
            val tabLayout: TabLayout? = ViewBindings.findChildViewById(inflate, 2131363592)
            if (tabLayout != null) {
                // The tab layout is kept as the adapter's delegate and cast back to TabLayout in
                // onModuleSelected.
                binding = CallbackAdapter(9, root, tabLayout)
                return root
            }
            missingId = 2131363592
        }
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so the tab layout is not held past it.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        trackNavigation(this, "Navigating to Service", "")
        val modules = if (SessionManager.isLoggedIn()) {
            val role = ChannelRole.None
            CollectionUtils.listOf(
                Pair(ChannelType.Common, role),
                Pair(ChannelType.Services, role)
            )
        } else {
            CollectionUtils.listOf(
                Pair(ChannelType.Common, ChannelRole.None),
                Pair(ChannelType.PreLogin, ChannelRole.ServicesOverview)
            )
        }
        // The fetch result goes to a CallbackDispatcher; the channel lists match
        // ServiceListFragment's standalone case.
        AuditLogger.fetchModules(
            getMainViewModel(),
            modules,
            CallbackDispatcher(this, 18)
        )
    }

    override fun observeViewModel() {
    }

    /**
     * Note that str2 is passed before str; every event uses the fixed strings Services and
     * Services Overview, an empty map and SessionManager.generateSessionId().
     */
    private fun trackNavigation(servicesHostFragment: ServicesHostFragment, str: String, str2: String) {
        val hm = HashMap<String, String>()
        servicesHostFragment.trackEvent(
            "Services",
            "Services Overview",
            str2,
            str,
            SessionManager.generateSessionId(),
            1,
            hm
        )
    }

    override fun onModuleSelected(data: Bundle?, moduleId: String) {
        var tab: TabLayout.Tab? = null
        // The first tab whose tag is an SCMModule with languageTag equal to moduleId wins; tabs
        // with other tags are skipped.
        val tabCount: Int = (binding!!.delegate as TabLayout).tabCount
        if (tabCount > 0) {
            for (i in 0 until tabCount) {
                val tabAt: TabLayout.Tab? = (binding!!.delegate as TabLayout).getTabAt(i)
                if (tabAt?.tag is SCMModule) {
                    val module = tabAt.tag as SCMModule
                    if (module.languageTag == moduleId) {
                        tab = tabAt
                        break
                    }
                }
            }
        }
        if (tab != null) {
            tab.select()
            val fragmentManager = childFragmentManager
            // A matched tab with any other module id is selected, but its child fragment is left
            // unchanged.
            when (moduleId) {
                "SERVICES_OPTION" -> {
                    trackNavigation(this, "Navigating to Service Request", "")
                    val serviceListFragment = ServiceListFragment()
                    // The caller's bundle, possibly null, becomes the fragment's arguments as it
                    // is.
                    serviceListFragment.arguments = data
                    SupportLinks.replaceFragment(fragmentManager, serviceListFragment,
                        "ServiceOptionFragment", false, false)
                }
                "SERVICE_REQUEST_TRACKER" -> {
                    trackNavigation(this, "Navigating to Service Request", "Service Request Tracker")
                    val servicesOverviewFragment = ServicesOverviewFragment()
                    // The data is copied into a new bundle so that setting IS_FOR_SAVED_FORMS does
                    // not change the caller's bundle. The tracker and saved forms share one
                    // fragment class and tag and differ only by that flag.
                    val bundle2 = Bundle()
                    if (data != null) {
                        bundle2.putAll(data)
                    }
                    bundle2.putBoolean("com.pelnelio.scm.IS_FOR_SAVED_FORMS", false)
                    servicesOverviewFragment.arguments = bundle2
                    SupportLinks.replaceFragment(fragmentManager, servicesOverviewFragment,
                        "ServiceRequestTrackerFragment", false, false)
                }
                "SERVICE_SAVED_FORMS" -> {
                    trackNavigation(this, "Navigating to Service Request Save Form", "Saved Forms")
                    val servicesOverviewFragment = ServicesOverviewFragment()
                    val bundle2 = Bundle()
                    if (data != null) {
                        bundle2.putAll(data)
                    }
                    bundle2.putBoolean("com.pelnelio.scm.IS_FOR_SAVED_FORMS", true)
                    servicesOverviewFragment.arguments = bundle2
                    SupportLinks.replaceFragment(fragmentManager, servicesOverviewFragment,
                        "ServiceRequestTrackerFragment", false, false)
                }
            }
        } else if (getContext() != null) {
            // Letter of credit never opens from here: with a view it shows a snackbar of up to
            // four lines, and without one nothing happens.
            if (moduleId == "LETTER_OF_CREDIT") {
                val view: View? = getView()
                if (view != null) {
                    val message = formatResourceStrings(2131953242, 2131953243)
                    val actionText = getString(2131956368)
                    val context = requireContext()
                    // Resolve the themed color attribute; fall back to -1 when it is not a color
                    val value = TypedValue()
                    context.theme.resolveAttribute(2130969815, value, true)
                    val type = value.type
                    UiHelper.showSnackbarAction(
                        view,
                        message,
                        actionText = actionText,
                        actionColor = if (type >= 28 && type <= 31) value.data else -1,
                        maxLines = 4
                    )
                }
            } else {
                // Any other unmatched module starts as its own activity with the given data.
                UiHelper.startModuleActivity(requireContext(), moduleId, data)
            }
        }
    }

    /** The tabs' listener: a chosen tab opens its module here. */
    val tabSelectedListener = TabSelectionListener(this, 0)

    /** Selects the tab of module [moduleId] and shows its screen (the first tab once they are built). */
    fun selectTab(data: Bundle?, moduleId: String) = onModuleSelected(data, moduleId)
}
