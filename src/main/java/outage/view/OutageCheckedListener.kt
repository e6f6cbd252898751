/*
 * Passes a switch's checked state to one of two layers of OutageFragment3, chosen by mode. Mode 0
 * drives the service-territory layer and any other mode drives the loop layer. In both branches
 * the fragment flag is stored first, then the layer is rebuilt with the same value, then an
 * analytics event records the new state.
 */
package outage.view

import android.widget.CompoundButton

class OutageCheckedListener(
    private val fragment: OutageFragment3,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (mode) {
            0 -> {
                fragment.isServiceTerritoryEnabled = isChecked
                fragment.initClusterManager(isChecked)
                if (isChecked)
                    fragment.logAnalyticsEvent(
                        "Enable Service Territory",
                        "Enabled service territory"
                    )
                else
                    fragment.logAnalyticsEvent(
                        "Disable Service Territory",
                        "Disabled service territory"
                    )
            }
            else -> {
                fragment.isLoopEnabled = isChecked
                // Passes the fragment's own loopItems back in, so the loop layer is redrawn from
                // whatever list the fragment holds at that moment.
                fragment.updateLoop(fragment.loopItems, isChecked)

                if (isChecked)
                    fragment.logAnalyticsEvent("Enable Loop", "Enabled loop")
                else
                    fragment.logAnalyticsEvent("Disable Loop", "Disable loop")
            }
        }
    }
}
