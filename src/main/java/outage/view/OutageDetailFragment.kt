/*
 * Shows one or more outages decoded from stored JSON. In cluster mode each outage is a page in a
 * swipeable pager; otherwise the outages become a list of label/value rows. A small map with a
 * marker per outage sits alongside. Mode, selection and camera target are companion-object fields
 * shared by every instance and read while the view is built. onViewCreated decodes the list, logs
 * an event, starts the map loader and fills the view the mode calls for, and onSmallMapReady later
 * reads the same list. The binding is non-null only from onCreateView until onDestroyView.
 */
package outage.view

import com.pelnelio.scm.R

import app.adapter.AdapterDelegates
import app.base.BaseFragment
import app.base.MapSetupCallback
import app.base.MapType
import app.modules2.ModuleDataItem
import app.modules2.OutageModuleData
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import app.util.AppUtils
import app.util.SessionManager
import app.util.formatDate
import app.util.parseDate
import app.util.reformatDate
import details.DetailItem
import app.views.ViewFinder
import ui.decoration.ThemedDividerDecoration
import android.os.Bundle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelnelio.scm.module.outage.model.OutageData
import java.util.Calendar
import java.util.Locale

class OutageDetailFragment : BaseFragment() {

    private var binding: OutageDetailBinding? = null
    /**
     * Replaced in onViewCreated by the decoded list; onSmallMapReady also reads it to place
     * markers.
     */
    var outages = ArrayList<OutageData>()

    /**
     * Lazy, so the same callback object is registered. It keeps the page count text current
     * whether a page changes by swipe or by the buttons.
     */
    private val pageChangeListener by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updatePageIndicator()
            }
        }
    }
    /**
     * Moves the pager one page while staying inside 0..itemCount-1. For example, with 3 pages on
     * index 2, Next does nothing. A real page change fires onPageSelected, which refreshes the
     * indicator.
     */
    private val clickListener = View.OnClickListener {
        when (it) {
            binding?.btnPrevious -> {
                if (binding?.vpOutageDetail!!.currentItem > 0) {
                    binding?.vpOutageDetail!!.currentItem = binding?.vpOutageDetail!!.currentItem - 1
                }
            }
            binding?.btnNext -> {
                // The adapter is set before these listeners are attached, which only happens in
                // cluster mode.
                if (binding?.vpOutageDetail!!.currentItem < binding?.vpOutageDetail!!.adapter!!.itemCount - 1) {
                    binding?.vpOutageDetail!!.currentItem = binding?.vpOutageDetail!!.currentItem + 1
                }
            }
        }
    }


    /**
     * Shows the one-based position over the total: index 0 of 3 pages reads "1 of 3", with digits
     * in the default locale.
     */
    private fun updatePageIndicator() {
        binding!!.tvPageCount.text = String.format(
            Locale.getDefault(),
            "%d of %d",
            binding!!.vpOutageDetail.currentItem + 1,
            binding!!.vpOutageDetail.adapter!!.itemCount
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OutageDetailBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    /**
     * The binding is cleared in onDestroyView, so it does not outlive the view while the fragment
     * is kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getBottomSheetConfig() =
        createToolbarDialog(formatResourceStrings(R.string.outage_details, R.string.key_outage_details)).apply {
            textSize = 0f
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments
        // The cast throws if the value stored under this key is not a String.
        val json = ViewFinder.readValue("", "OUTAGE_DETAIL_DATA") as String
        // The TypeToken keeps the generic element type, so Gson builds OutageData objects and not
        // untyped maps.
        outages = Gson().fromJson(json, object : TypeToken<ArrayList<OutageData>>() {}.type)
        SessionManager.getSessionId()
        // The event name depends on the mode, and the details depend on whether a cluster or a
        // single marker was picked.
        trackOutageEvent(
            if (clusterMode) "Outage Selection in Map (Cluster)" else "Outage Pin Selection",
            if (clusterSelected)
                "Cluster is selected on outage map"
            else "Marker is selected on outage map"
        )
        // The map loader only starts while the fragment is attached to an activity; its callback
        // ends up in onSmallMapReady.
        activity?.let {
            OutageMapLoader.u(it, childFragmentManager, MapSetupCallback(this, 1))
        }
        binding!!.apply {
            // Cluster mode shows the pager and page controller and hides the list; the other mode
            // does the reverse.
            if (clusterMode) AppUtils.show(vpOutageDetail) else AppUtils.hide(vpOutageDetail)
            if (clusterMode) AppUtils.show(llPageController) else AppUtils.hide(llPageController)
            if (clusterMode) AppUtils.hide(rcvOutageDetailList) else AppUtils.show(rcvOutageDetailList)
            if (clusterMode) {
                // Each outage is wrapped in its own OutageModuleData, so the pager has one page
                // per decoded outage.
                vpOutageDetail.adapter = FieldAdapter(
                    outages.mapTo(ArrayList<OutageModuleData>()) { data ->
                        OutageModuleData().apply { this.outageData = data }
                    },
                    AdapterDelegates().apply { addDelegate(FormAdapterDelegate(6)) }
                )
                vpOutageDetail.registerOnPageChangeCallback(pageChangeListener)
                // The controller appears only when a cluster was selected and there is at least
                // one page. Otherwise it stays hidden with no click listeners and no indicator
                // text, overriding the show above.
                val showPageController =
                    clusterSelected && (vpOutageDetail.adapter?.itemCount ?: 0) > 0
                llPageController.isVisible = showPageController
                if (showPageController) {
                    btnPrevious.setOnClickListener(clickListener)
                    btnNext.setOnClickListener(clickListener)
                    updatePageIndicator()
                }
            }
            if (!clusterMode) {
                rcvOutageDetailList.layoutManager =
                    LinearLayoutManager(requireContext())
                // drawAfterLast = true also draws a divider under the last row.
                rcvOutageDetailList.addItemDecoration(
                    ThemedDividerDecoration(
                        requireContext(),
                        drawAfterLast = true
                    )
                )
                val states = ArrayList<ModuleDataItem>()
                // For a selected cluster, only two summary rows are built. For example, outages
                // with 120 and 30 affected customers give "150" and "2".
                if (clusterSelected) {
                    val count = outages.size
                    // Summed as Long, so large totals are not held in an Int.
                    val totalCustomers: Long = outages.sumOf { it.numberOfCustomerAffected }
                    states.add(
                        ModuleDataItem().apply {
                            detailItem = DetailItem(
                                getString(R.string.af_total_customers_outage),
                                formatResourceStrings(R.string.activity, R.string.key_activity),
                                totalCustomers.toString()
                            )
                        }
                    )
                    states.add(
                        ModuleDataItem().apply {
                            detailItem = DetailItem(
                                getString(R.string.af_total_cluster_outage),
                                formatResourceStrings(
                                    R.string.flex_row_gap,
                                    R.string.key_flex_row_gap
                                ), count.toString()
                            )
                        }
                    )
                } else {
                    // A single selection uses only the first outage; an empty list leaves no rows
                    // and an empty list view.
                    outages.firstOrNull()?.run {
                        // The end time is parsed with seconds and an AM/PM marker, while start and
                        // last update times below are 24-hour, without a marker.
                        val outageDate =
                            parseDate(AppUtils.normalize(endTime), "MM/dd/yyyy hh:mm:ss a")
                        // An end time still in the future is shown as a formatted date. Once it
                        // has passed, the transition_in resource text is shown in its place.
                        val outet =
                            if (Calendar.getInstance().time < outageDate)
                                formatDate(
                                    outageDate,
                                    "MMMM dd, yyyy hh:mm a",
                                    false
                                ).replace("am", "AM", false).replace("pm", "PM", false)
                            else
                                formatResourceStrings(R.string.transition_in, R.string.key_transition_in)
                        // Input is 24-hour and output is 12-hour: a time of 14:05:00 comes out as
                        // 02:05 PM.
                        val startTime =
                            AppUtils.normalize(startTime).reformatDate(
                                "MM/dd/yyyy HH:mm:ss",
                                "MMMM dd, yyyy hh:mm a",
                                false
                            ).replace("am", "AM", false).replace("pm", "PM", false)
                        val lastUpdateTime =
                            AppUtils.normalize(lastUpdateTime).reformatDate(
                                "MM/dd/yyyy HH:mm:ss",
                                "MMMM dd, yyyy hh:mm a",
                                false
                            ).replace("am", "AM", false).replace("pm", "PM", false)

                        val checkboxTop = ModuleDataItem().apply {
                            detailItem = DetailItem(
                                getString(R.string.acc_restricted_files),
                                formatResourceStrings(R.string.activity, R.string.key_activity),
                                numberOfCustomerAffected.toString()
                            )
                        }
                        // Row order is fixed: customers affected, start time, last update, then
                        // the end value from above.
                        states.add(checkboxTop)
                        states.add(
                            ModuleDataItem().apply {
                                detailItem = DetailItem(
                                    getString(R.string.etouch_title_144),
                                    formatResourceStrings(
                                        R.string.address_id,
                                        R.string.key_address_id
                                    ), startTime
                                )
                            }
                        )

                        states.add(
                            ModuleDataItem().apply {
                                detailItem = DetailItem(
                                    getString(R.string.etouch_title_141),
                                    formatResourceStrings(R.string.services, R.string.key_services),
                                    lastUpdateTime
                                )
                            }
                        )
                        states.add(
                            ModuleDataItem().apply {
                                detailItem = DetailItem(
                                    getString(R.string.mobile_module_title_35),
                                    formatResourceStrings(
                                        R.string.free_pulp,
                                        R.string.key_free_pulp
                                    ), outet
                                )
                            }
                        )
                    }
                }
                // Both list branches use the same delegate kind, whether they show summary rows or
                // single-outage rows.
                rcvOutageDetailList.adapter =
                    FieldAdapter(states, AdapterDelegates().apply { addDelegate(FormAdapterDelegate(7)) })
            }
        }
    }

    /**
     * Nothing to reload here; all content comes from the stored JSON in onViewCreated.
     */
    override fun onRefresh() = Unit

    /**
     * Each call logs a close event and never intercepts back.
     */
    override fun shouldInterceptBack(): Boolean {
            // The details text tells a closed cluster panel from a closed marker panel by the
            // current mode.
            trackOutageEvent(
                "",
                if (clusterMode) "Cluster info is closed on outage map"
                else "Marker details is closed on outage map"
            )
            return false
        }

    companion object {
        /**
         * True when a cluster was picked. It chooses the summary rows over single-outage rows and
         * allows the pager controls.
         */
        var clusterSelected: Boolean = false
        /**
         * Camera target for the small map; when null, the first outage's position is used.
         */
        var selectedLocation: LatLng? = null
        /**
         * Starts true. It picks the pager over the row list and changes the logged event names.
         */
        var clusterMode = true
        /**
         * Starting value for selectedMapType.
         */
        val initialMode = MapType.MAP

        /** The look of the small map (MapSetupCallback kind 1). */
        var selectedMapType = initialMode

        /**
         * The small map has loaded (app.maps.MapEventCallback kind 18, set by MapSetupCallback
         * kind 1, which also styles it): a marker per outage shown, the camera on the tapped place.
         */
        @JvmStatic
        fun onSmallMapReady(fragment: OutageDetailFragment, googleMap: GoogleMap) {
            // Each outage gets one marker, titled with its name.
            fragment.outages.forEach { googleMap.addMarker(MarkerOptions().position(it.getLatLng()).title(it.name)) }
            (selectedLocation ?: fragment.outages.firstOrNull()?.getLatLng())?.let {
                // Zoom 13 on the chosen point; with no selected location and no outages the camera
                // is left as it is.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 13f))
            }
        }
        /**
         * Every outage event goes under "Outages" as both category and action, tagged with the
         * session id or an empty string.
         */
        private fun OutageDetailFragment.trackOutageEvent(name: String, details: String) {
            this.trackEvent("Outages", "Outages", name, details, SessionManager.getSessionId().orEmpty(), 1)
        }
    }
}
