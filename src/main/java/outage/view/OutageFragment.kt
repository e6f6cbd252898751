/*
 * Hosts the outage screen and swaps a map child (OutageFragment3) and a list child
 * (OutageFragment2) in the container. onViewCreated builds the tabs, then the module fetch
 * callback loads the outages and creates the first child through setViewMode. Each OutageViewModel
 * result comes back through an observer in observeViewModel. The observer stores the result here,
 * updates the counts in OutageCountData and pushes the data to whichever child is shown. While the
 * screen is resumed, refreshTimer reloads the inside-outage state. The public properties and
 * companion functions at the end let the children and the result handlers read and change this
 * state.
 */
package outage.view

import com.pelnelio.scm.R

import app.account5.AccountViewModel
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.notificationpref.NotificationPreferenceViewModel
import app.outage2.InsideOutageData
import app.outage2.LatLongData
import app.outage2.OutageCountData
import app.outage2.OutageExist
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.SupportLinks
import app.util5.SelectedAccountHolder
import audit.AuditLogger
import app.base.BaseActivity
import app.stopservice.TabSelectionListener
import app.util.UiHelper
import android.widget.TextView
import app.result.Resource
import app.util.DateUtils
import outage.viewmodel.OutageViewModel
import app.binding.CheckboxBinding

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels

import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.OutageDataResponse

import kotlinx.coroutines.runBlocking

class OutageFragment : BaseFragment() {

    /**
     * The last non-empty response; kept after a failed fetch so the children still get the
     * previous lists.
     */
    var outageResponse: OutageDataResponse? = null
    /**
     * The single outage found by id, drawn as the only marker by showOutageOnMap.
     */
    private var outage: OutageData? = null
    var insideOutageData: InsideOutageData? = null
    /**
     * The last outage-id lookup; the GET_OUTAGE_BY_ID_TAG retry sends its first id again.
     */
    private var outageIdRequest: OutageExist? = null
    /**
     * The last place lookup; territory and lat/lng retries reuse it, and it goes to the map with
     * the markers.
     */
    private var latLngRequest: LatLongData? = null
    /**
     * Set in onCreateView and cleared in onDestroy; setViewMode dereferences it with !!, so it
     * must run while the view exists.
     */
    private var binding: CheckboxBinding? = null
    /**
     * Each child is created the first time its mode is chosen and only hidden or shown after that.
     */
    var mapFragment: OutageFragment3? = null
    var  listFragment: OutageFragment2? = null
    /**
     * Renamed on the JVM because the default setter would have the same signature as the private
     * setSelectedTab(OutageTab) function.
     */
    @set:JvmName("setSelectedTabValue")
    var selectedTab = OutageTab.CURRENT
    private val outageViewModel: OutageViewModel by viewModels()
    private var backArrowEnabled=false
    private val accountViewModel: AccountViewModel by viewModels()

    private val state = OutageCountData()
    private val serviceViewModel: NotificationPreferenceViewModel by viewModels()

    /**
     * The mode decides which child gets tab changes and inside-outage pushes; setting it through
     * selectedTimeInterval does not move the children.
     */
    private var viewMode = SelectionPayload.MAP_VIEW

    /**
     * Asks for a tick every 30000 ms, and both callbacks reload the inside-outage state; it is
     * started in onResume and cancelled in onStop and onDestroy.
     */
    private val refreshTimer by lazy {
        object : CountDownTimer(Long.MAX_VALUE, 30000) {
            override fun onTick(millisUntilFinished: Long) {
                fetchInsideOutage()
            }

            override fun onFinish() {
                fetchInsideOutage()
            }

        }

    }


    private val searchLazy by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Only the shown child gets the tab right away; the hidden one gets it when setViewMode shows
     * it again.
     */
    private fun setSelectedTab(tab: OutageTab) {
        selectedTab = tab
        when (viewMode) {
            SelectionPayload.MAP_VIEW -> {
                logAnalyticsEvent("Outage Selection in Map View", "Clicked on map view")
                (mapFragment as? OutageDataCallback)?.selectTab(tab)

            }

            SelectionPayload.GRID_VIEW -> {
                logAnalyticsEvent("Outage Selection in Grid View", "Clicked on grid view")
                (listFragment as? OutageDataCallback)?.selectTab(tab)
            }

        }
    }

    private fun logAnalyticsEvent(
        eventName: String,
        eventDetail: String,
    ) {

        // Every event gets a new session id and the fixed value 1.
        trackEvent(
            actionName = "Outages",
            category = "Outages",
            actionType = eventName,
            actionNotes = eventDetail,
            sessionId = SessionManager.generateSessionId(),
            value = 1,
        )
    }

    /**
     * Every observer uses this fragment as the lifecycle owner, so results arrive only while it is
     * active.
     */
    override fun observeViewModel() {


        serviceViewModel.preferenceLiveData.observe(this, ::handleTitleDetails2)
        accountViewModel.accountCount.observe(this, ::handleTitleDetails3)
        outageViewModel.outageBanner.observe(this, ::handleBannerResponse)


        outageViewModel.allOutages.observe(this) {
            // Runs before handle, so the time is noted for every emission, including loading and
            // failure.
            saveRefreshTime()
            it.handle(
                { data ->
                    if (data.isNullOrEmpty())
                        // An empty or null list keeps the previous counts and lists unchanged.
                        return@handle
                    outageResponse = data
                    state.setCurrentOutageCount(data?.getTotalActiveCount() ?: 0)
                    state.setPastOutageCount(data?.getTotalPastSevenDaysCount() ?: 0)
                    state.setPlannedOutageCount(data?.getTotalUpcomingCount() ?: 0)
                    updateCountsBanner()
                    outageResponse?.let { r -> pushOutageData(r) }
                }, { d ->
                    state.setCurrentOutageCount(0)
                    state.setPastOutageCount(0)
                    state.setPlannedOutageCount(0)
                    updateCountsBanner()
                    outageResponse?.let { r -> pushOutageData(r) }

                }, { loading ->

                })

        }

        // A failure clears the inside-outage data, so the children show no inside status rather
        // than a stale one.
        outageViewModel.insideOutage.observe(this) { result ->
            result.handle({ res ->
                insideOutageData = res
                pushInsideOutageData()
            }, {
                insideOutageData = null
                pushInsideOutageData()
            })

        }
        outageViewModel.addresses.observe(this) { result ->
            result.handle({ _ ->
            }, { details ->
                context?.toast(details?.errorMsg)
            })
        }

        // Starts a chain: the place's coordinates are checked for an outage, outageExists then
        // looks up the outage by id, and outageById shows it on the map.
        outageViewModel.placeDetail.observe(this) { result ->
            result.handle({ res ->
                outageViewModel.checkOutageByLatLng(res.latitude, res.longitude)
            }, { details ->
                context?.toast(details?.errorMsg)
            })
        }

        outageViewModel.territoryCheck.observe(this) { result ->
            result.handle({ res ->
                val isError = !res
                if (isError) {
                    state.setUnSupportZipCount(1)
                } else {
                    state.setUnSupportZipCount(0)
                    (this@OutageFragment as? OutageViewModelCallback)?.showNoticeDialog()
                }
                updateCountsBanner()
            }, { })

        }

        outageViewModel.outageExists.observe(this) { result ->
            result.handle({ res ->
                val existData = res
                // Only the value 1 means an outage was found; any other value shows the returned
                // error message.
                if (existData?.isOutageExist == 1) {
                    outageViewModel.getOutageById(existData.outageId)

                } else {
                    context?.toast(existData?.errorMsg)
                }

            }, { details -> })
        }

        outageViewModel.outageById.observe(this) {
            it.handle({ res ->
                val d = res
                if (d != null) {
                    // A found outage zooms the map in, resets the tab to current and animates a
                    // single marker onto it.
                    outage = d
                    (mapFragment as? OutageViewModelCallback)?.showZoomInPage()
                    setSelectedTab(OutageTab.CURRENT)
                    showOutageOnMap(true)
                }
            }, {})
        }

        outageViewModel.errorLiveData.observe(this) { error ->
            context?.toast(error?.errorMessage)
        }

        accountViewModel.errorLiveData.observe(this) { error ->
            context?.toast(error?.errorMessage)
        }

        serviceViewModel.errorLiveData.observe(this) { error ->
            context?.toast(error?.errorMessage)
        }


    }


    override fun getBottomSheetConfig(): ToolbarConfig {
        val config = createSelectionDialog(ModuleRegistry.getModuleTitle("OUTAGE"), arrayListOf(), backArrowEnabled)
        config.leftItemEnabled = backArrowEnabled
        config.textSize = 0.0f
        // The left toolbar item is shown only when the screen sits inside DashboardActivity.
        if (requireActivity() is DashboardActivity) {

            config.hasLeftItem = true
        } else {
            config.hasLeftItem=false
        }
        return config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key leave the back arrow off.
        backArrowEnabled=arguments?.getBoolean("IS_ENABLE_BACK_ARROW")?:false


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each required view is looked up by id, and a missing one throws with its resource name.
        // The root must be a CoordinatorLayout, or the cast fails.
        val root = inflater.inflate(R.layout.checkbox, container, false)

        val flOutageContainer = root.findViewById<FrameLayout?>(R.id.fl_outage_container)
            ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.fl_outage_container)))
        val llCountContainer = root.findViewById<RelativeLayout?>(R.id.ll_count_container)
            ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.ll_count_container)))
        val tlOutageTabs = root.findViewById<TabLayout?>(R.id.tl_outage_tabs)
            ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tl_outage_tabs)))


        binding = CheckboxBinding(root as CoordinatorLayout, flOutageContainer, llCountContainer, tlOutageTabs)

        return root
    }

    /**
     * Adds one tab per OutageTab in declaration order, so each tab's index equals its ordinal,
     * which updateCountsBanner relies on; only the current selectedTab starts selected. The outage
     * fetch and the first child are deferred until the module fetch calls back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val ongoingModules: List<Pair<ChannelType, ChannelRole>> = listOf(
            Pair(ChannelType.Outage, ChannelRole.None),
            Pair(ChannelType.Common, ChannelRole.None)

        )
        hideKeyboard()

        logAnalyticsEvent("", "Navigating to outages")
        AuditLogger.fetchModules(getMainViewModel(), ongoingModules) { _ ->
            fetchAllOutages()
            setViewMode(viewMode)
        }
        binding?.tlOutageTabs?.let { tabs ->
            OutageTab.values().forEach { tabs.addTab(tabs.newTab().setTag(it), it == selectedTab) }
            tabs.addOnTabSelectedListener(TabSelectionListener(this, 3))
            updateCountsBanner()
        }
        binding?.btnAddNewService?.setOnClickListener {
            UiHelper.startModuleActivity(requireContext(), "OUTAGE_REPORT", Bundle())
        }
    }

    /**
     * Sends three independent requests; their results come back through the observers.
     */
    private fun fetchAllOutages() {
        hideKeyboard()
        outageViewModel.getAllOutages()
        fetchInsideOutage()
        accountViewModel.fetchAccountCount()


    }

    /**
     * Runs only when login data exists. With no current account it picks the default account, else
     * the first stored one. runBlocking waits for the account list on the calling thread. With no
     * accounts at all nothing is requested.
     */
    private fun fetchInsideOutage() {
        SessionManager.getLoginData()?.let { _ ->

            if (SelectedAccountHolder.getCurrentAccount() == null) {
                // Prefer the default account, else the first stored one
                val accounts = runBlocking { SelectedAccountHolder.getAccounts() }
                (accounts.firstOrNull { account -> account.defaultAccount }
                    ?: accounts.firstOrNull())?.let { SelectedAccountHolder.setCurrentAccount(it) }
            }
            SelectedAccountHolder.getCurrentAccount()?.let {
                outageViewModel.getInsideOutage(it.serviceAccountNumber)
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the view binding; later updateCountsBanner calls return early, but setViewMode
        // needs the binding.
        binding = null


        refreshTimer.cancel()
    }

    override fun onDataLoaded() {
        fetchInsideOutage()

    }

    override fun onResume() {
        super.onResume()
        refreshTimer.start()
    }

    override fun onStop() {
        super.onStop()
        refreshTimer.cancel()
        // Requires the global instance; the !! throws if it is null.
        GlobalAccess.instance!!


    }


    /**
     * A logged-out user closes the activity. Otherwise preferences are requested for the current
     * account number, or an empty one if no account is selected, and the login's userId. The
     * result arrives through handleTitleDetails2.
     */
    private fun submitOutage() {
        if (!SessionManager.isLoggedIn()) {
            activity?.finish()
        } else if (SessionManager.isLoggedIn()) {
            val loginData = SessionManager.getLoginData()

            loginData?.run {
                val serviceAccount = SelectedAccountHolder.getCurrentAccount()?.serviceAccountNumber ?: ""

                if (SelectedAccountHolder.getCurrentAccount()?.isNotOwner() == true) {
                    ""
                } else {
                    SelectedAccountHolder.getCurrentAccount()?.customerNumber
                }

                hideKeyboard()

                SelectedAccountHolder.getCurrentAccount()?.isOwner()
                serviceViewModel.getPreference(serviceAccount, userId)
            }


        }
    }

    /**
     * The first call for a mode creates that child with the current tab and inside-outage data in
     * its arguments and puts it in the container. Later calls only hide the other child, show this
     * one, reselect the tab and push the inside-outage data. Both paths end by refreshing the
     * toolbar sheet and redrawing the buttons.
     */
    fun setViewMode(mode: SelectionPayload) {
        viewMode = mode
        when (mode) {
            SelectionPayload.MAP_VIEW -> {
                if (mapFragment == null) {
                    val selectedTab1 = selectedTab
                    val data = insideOutageData

                    val fragment = OutageFragment3().apply {
                        arguments = Bundle().apply {
                            putSerializable("SELECTED_TAB", selectedTab1)
                            putParcelable("INSIDE_OUTAGE_DATA", data)
                        }
                    }
                    mapFragment=fragment
                    SupportLinks.helper.replaceFragment(childFragmentManager,fragment,"OutageMapFragment",true,false)
                }else{
                    val listFragment = listFragment
                    val mapFragment = mapFragment
                    val transaction = childFragmentManager.beginTransaction()
                    listFragment?.let {
                        transaction.hide(it)
                    }
                    mapFragment?.let {
                        transaction.show(it)
                    }
                    transaction.commit()
                    mapFragment?.selectTab(selectedTab)
                    pushInsideOutageData()
                }

            }

            SelectionPayload.GRID_VIEW -> {
                var listFragment = listFragment

                if (listFragment == null) {
                    val selectedTab1 = selectedTab
                    val data = insideOutageData

                    listFragment = OutageFragment2().apply {
                        arguments = Bundle().apply {
                            putSerializable("SELECTED_TAB", selectedTab1)
                            putParcelable("INSIDE_OUTAGE_DATA", data)
                        }
                    }
                    this.listFragment =listFragment
                    SupportLinks.helper.replaceFragment(childFragmentManager,listFragment,"OutageListFragment",true,false)
                }else{
                    val listFragment = listFragment
                    val mapFragment = mapFragment
                    val transaction = childFragmentManager.beginTransaction()
                    mapFragment?.let {
                        transaction.hide(it)
                    }
                    listFragment?.let {
                        transaction.show(it)
                    }
                    transaction.commit()
                    listFragment?.selectTab(selectedTab)
                    pushInsideOutageData()
                }
            }
        }
        refreshBottomSheet()
        val params = binding!!.btnAddNewService.layoutParams as RelativeLayout.LayoutParams
        binding!!.btnAddNewService.layoutParams = params
        binding!!.btExploreSevenDays.postInvalidate()

    }

    /**
     * Back handling goes to whichever BaseFragment is in the container, and anything else lets
     * back proceed.
     */
    override fun shouldInterceptBack(): Boolean {

        val childFragment = childFragmentManager.findFragmentById(R.id.fl_outage_container)
        if (childFragment is BaseFragment) {
            return childFragment.shouldInterceptBack()
        } else {
            return false
        }

    }


    /**
     * Replays a request by its tag; an unknown tag does nothing. The lat/lng requests need
     * latLngRequest set, and an empty id list sends an empty id.
     */
    fun dispatchTagRequest(tag: String) {
        when (tag) {
            "ALL_OUTAGE_TAG" -> fetchAllOutages()
            "CHECK_EXISTS_IN_TERRIOTORY_TAG" -> latLngRequest?.let {
                hideKeyboard()
                outageViewModel.checkTerritory(
                    it.latitude,
                    it.longitude,
                )
            }

            "CHECK_OUTAGE_BY_LAT_LNG_TAG" -> {
                latLngRequest?.let {
                    hideKeyboard()
                    outageViewModel.checkOutageByLatLng(
                        it.latitude,
                        it.longitude,
                    )
                }
            }

            "GET_OUTAGE_BY_ID_TAG" -> {
                outageIdRequest?.let {
                    hideKeyboard()
                    outageViewModel.getOutageById(
                        it.ids.firstOrNull().orEmpty()
                    )
                }
            }

        }
    }

    /**
     * The map child takes the data as a property and redraws its text, while the list child takes
     * it through showInsideStatus; the hidden child is not updated.
     */
    private fun pushInsideOutageData() {
        when (viewMode) {
            SelectionPayload.MAP_VIEW -> {
                (mapFragment as? OutageDataCallback)?.let {
                    it.insideOutageData = insideOutageData
                    it.updateInsideOutageText()

                }
            }

            SelectionPayload.GRID_VIEW -> {
                (listFragment as? OutageDataCallback)?.let {
                    it.showInsideStatus(insideOutageData)

                }
            }
        }

    }

    /**
     * With no outage selected the map gets an empty list, which clears its markers.
     */
    private fun showOutageOnMap(animate: Boolean) {
        (mapFragment as? OutageMapCallback)?.updateMapMarkers(
            outage?.let { arrayListOf(it) } ?: arrayListOf(), latLngRequest, animate
        )
    }

    private fun fetchLatLongByCityZip(
        cityName: String = "",
        zipCode: String = "",
    ) {
        hideKeyboard()
        outageViewModel.getLatLongByCityAndZip(cityName, zipCode)
    }

    private var lastRefreshTime = ""

    /** Notes when the outages were last fetched (the banner shows it). */
    private fun saveRefreshTime() {
        // Stores the current UTC timestamp as text, overwritten on every outage emission.
        lastRefreshTime = DateUtils.currentUtcTimestamp()
    }

    /**
     * Each result goes to an OutageResultHandler built with this fragment and its own code: 4 for
     * preferences, 5 for the account count and 6 for the banner.
     */
    private fun handleTitleDetails2(result: Resource<*>) = OutageResultHandler(this, 4).invoke(result)

    private fun handleTitleDetails3(result: Resource<*>) = OutageResultHandler(this, 5).invoke(result)

    private fun handleBannerResponse(result: Resource<*>) = OutageResultHandler(this, 6).invoke(result)

    /** Shows the counts on the tabs and hands them to the map. */
    private fun updateCountsBanner() {
        // Returns when there is no view, for example before onCreateView or after onDestroy. Tabs
        // are found by ordinal, so the CURRENT and PLANNED labels stay in step with the tab order
        // built in onViewCreated.
        val tabs = binding?.tlOutageTabs ?: return
        tabs.getTabAt(OutageTab.CURRENT.ordinal)?.text =
            getString(R.string.outages_tab_current, state.currentCount)
        tabs.getTabAt(OutageTab.PLANNED.ordinal)?.text =
            getString(R.string.outages_tab_planned, state.plannedCount)
        (binding?.btExploreSevenDays as? TextView)?.text = getString(R.string.outages_past_seven_days, state.pastCount)
        (mapFragment as? OutageDataCallback)?.showCountData(state)
    }

    /** Hands the outage lists to both children and redraws the shown one. */
    private fun pushOutageData(response: OutageDataResponse) {
        // Both children get the lists even when hidden, but only the shown one is asked to redraw
        // by reselecting the tab.
        mapFragment?.currentOutages = response.currentOutageList
        mapFragment?.plannedOutages = response.plannedOutageList
        listFragment?.currentOutageData = response.currentOutageList
        listFragment?.plannedOutageData = response.plannedOutageList
        when (viewMode) {
            SelectionPayload.MAP_VIEW -> (mapFragment as? OutageDataCallback)?.selectTab(selectedTab)
            SelectionPayload.GRID_VIEW -> (listFragment as? OutageDataCallback)?.selectTab(selectedTab)
        }
    }

    // The names the map/list children and the result handlers use for this screen's state.
    var selectedOutage: OutageData?
        get() = outage
        set(value) { outage = value }
    val countData: OutageCountData get() = state
    /**
     * Map mode reads as MAP, and grid mode reads as LIST.
     */
    val currentTab: OutageViewType
        get() = if (viewMode == SelectionPayload.MAP_VIEW) OutageViewType.MAP else OutageViewType.LIST
    var latLongData: LatLongData?
        get() = latLngRequest
        set(value) { latLngRequest = value }
    var outageExist: OutageExist?
        get() = outageIdRequest
        set(value) { outageIdRequest = value }
    /**
     * Changing this only changes which child later pushes reach; unlike setViewMode, it does not
     * swap the children.
     */
    var selectedTimeInterval: SelectionPayload
        get() = viewMode
        set(value) { viewMode = value }
    val outageListChild: OutageFragment2? get() = listFragment
    val outageMapChild: OutageFragment3? get() = mapFragment
    val searchComponent: OutageFragment get() = this
    /**
     * Built once on first use by SearchComponentFactory with code 1; the result must be a Handler,
     * or the cast throws.
     */
    val searchHandler: Handler by lazy { SearchComponentFactory(this, 1).invoke() as Handler }

    @JvmName("outageViewModelOf")
    fun getOutageViewModel(): OutageViewModel = outageViewModel

    /**
     * MAP selects the map view, and any other tab selects the grid view.
     */
    fun showTabContent(tab: OutageViewType) =
        setViewMode(if (tab == OutageViewType.MAP) SelectionPayload.MAP_VIEW else SelectionPayload.GRID_VIEW)

    fun switchView(mode: SelectionPayload) = setViewMode(mode)

    /** Fetches the outages, counts and inside-outage state again (the children then redraw). */
    fun prepareRefresh() = fetchAllOutages()

    /** Opens the outage notification preferences of the selected account. */
    fun openNotificationSettings() = submitOutage()

    /** Looks up the address suggestions for [query]. */
    fun search(query: String) = outageViewModel.getAddressList(query)

    /** A search by account number shows whether that account is inside an outage, else the place is looked up. */
    fun performSearch(accountNumber: String = "", tag: String = "") {
        // An account number takes priority; otherwise the tag is sent as the city name with an
        // empty zip code.
        if (accountNumber.isNotEmpty()) outageViewModel.getInsideOutage(accountNumber)
        else fetchLatLongByCityZip(cityName = tag)
    }

    /**
     * Static entry points that let other classes reach this fragment's private members.
     */
    companion object {
        /** Shows or closes the loading dialog of the outage screen. */
        @JvmStatic
        fun setLoading(fragment: OutageFragment, loading: Boolean) {
            // True shows the progress dialog, and false dismisses the current dialog.
            if (loading) fragment.showProgress() else fragment.dismissDialog()
        }

        @JvmStatic
        fun showInsideOutage(fragment: OutageFragment) = fragment.pushInsideOutageData()

        @JvmStatic
        fun updateTabState(fragment: OutageFragment, tab: OutageTab) = fragment.setSelectedTab(tab)

        @JvmStatic
        fun selectTab(fragment: OutageFragment, tab: OutageTab) = fragment.setSelectedTab(tab)

        @JvmStatic
        fun logTabChange(fragment: OutageFragment, eventName: String, eventDetail: String) =
            fragment.logAnalyticsEvent(eventName, eventDetail)

        /** Sends the request of [tag] again (the retry of a failed request). */
        @JvmStatic
        fun retryRequest(fragment: OutageFragment, tag: String?) = fragment.dispatchTagRequest(tag.orEmpty())
    }
}
