/*
 * One listener class serves several buttons of OutageFragment3, and the mode given at construction
 * picks the action. The actions are place search, the search view, switching to the list view,
 * recentering, opening the report module, refreshing, or opening notification settings. Any
 * unknown mode falls back to the place search, the same as mode 0.
 */
package outage.view

import android.os.Bundle
import app.util.UiHelper

class OutageClickListener(
    private val fragment: OutageFragment3,
    private val mode: Int
) : android.view.View.OnClickListener {
    override fun onClick(it: android.view.View?) {
        when (mode) {
            0 -> fragment.openPlacesAutocomplete()
            1 -> fragment.searchView?.open(fragment, fragment.searchOptions)
            2 -> fragment.viewModeHost?.apply {
                // Writes the choice to the host before passing it on, so the stored interval and
                // the shown view agree.
                selectedTimeInterval = SelectionPayload.LIST_VIEW
                switchView(selectedTimeInterval)
            }
            3 -> fragment.centerOnCurrentLocation()
            4 -> fragment.outageHost?.requireContext()?.let { ctx ->
                UiHelper.startModuleActivity(ctx, "OUTAGE_REPORT", Bundle())
            }
            5 -> fragment.outageHost?.apply {
                // prepareRefresh runs first. Then only the child for the current interval reloads,
                // and only if it implements OutageDataCallback; any other interval does nothing.
                prepareRefresh()
                when (selectedTimeInterval) {
                    SelectionPayload.LIST_VIEW -> {
                        (outageListChild as? OutageDataCallback)?.refreshOutageData()
                    }
                    SelectionPayload.MAP_VIEW -> {
                        (outageMapChild as? OutageDataCallback)?.refreshOutageData()
                    }
                    else -> {
                    }
                }
            }

            6-> {
                fragment.logAnalyticsEvent("Manage Outage Notifications Selection", "Clicked on Manage Outage Notifications Button")
                fragment.outageHost?.openNotificationSettings()
            }
            else -> fragment.openPlacesAutocomplete()
        }
    }
}
