/*
 * A bottom-sheet dialog for choosing how usage is compared. onCreateView inflates the layout and
 * gathers its required views into a DetailPanelBinding. updateCompareOptions then highlights or
 * dims each unit and comparison option from a UsageFilterState and checks the buttons matching its
 * stored codes. The companion sends analytics events for the screen. binding is set only in
 * onCreateView and cleared in onDestroy, so updateCompareOptions must be called between the two.
 */
package app.usage.overview

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import app.attachment.ui.DelegatingHandler
import app.base.BaseBottomSheetDialogFragment
import payments.ButtonBinding
import app.binding2.DetailPanelBinding
import app.help.SwitchRunnable
import app.usage.UsageFilterState
import app.dispatch3.DispatchAdapter
import app.util.AppContextHolder
import app.util.dimView
import app.util.generateSessionId
import app.util.highlightView
import com.pelnelio.scm.application.widget.SCMRadioButton
import java.util.Date
import app.util4.StringResolver

class UsageCompareFragment : BaseBottomSheetDialogFragment() {
    var handler: DelegatingHandler? = null
    /**
     * Filter state last passed to updateCompareOptions; selectedFilter reads it back.
     */
    var usageData: UsageFilterState? = null
    /**
     * Exposed read-only as initialFilter; no shown code assigns it.
     */
    var pendingData: UsageFilterState? = null
    /** The screen the applied filter goes to (its target). */
    var listener: DispatchAdapter? = null
    val selectedFilter: UsageFilterState? get() = usageData
    val initialFilter: UsageFilterState? get() = pendingData
    /**
     * Non-null only from a successful onCreateView until onDestroy; updateCompareOptions asserts
     * it with !!.
     */
    var binding: DetailPanelBinding? = null
    /**
     * Stays -1 until updateCompareOptions stores the caller's meter type.
     */
    var meterType = -1

    init {
        Date()
    }

    override fun getTitle(): String {
        return getFormattedString(
            R.string.compare_usage,
            R.string.usage_compare_msg
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The layout root must be a LinearLayout, or this cast throws.
        val root = inflater.inflate(R.layout.fragment_compare, container, false)
        val scrollview = root as LinearLayout

        // Each required view is looked up in turn, and idx is set to its id first, so a failure
        // can name the first view that is absent.
        val detailPanel = root.findViewById<View?>(R.id.title_panel)
        var idx = R.id.title_panel
        if (detailPanel != null) {
            // The title panel is wrapped by ButtonBinding before the remaining lookups.
            val commonLayout = ButtonBinding.bind(detailPanel)
            idx = R.id.rbCompareAll
            val compareAllView = root.findViewById<SCMRadioButton?>(R.id.rbCompareAll)
            if (compareAllView != null) {
                idx = R.id.rbCompareMe
                val compareMeView = root.findViewById<SCMRadioButton?>(R.id.rbCompareMe)
                if (compareMeView != null) {
                    idx = R.id.rbCompareUtility
                    val compareUtilityView = root.findViewById<SCMRadioButton?>(R.id.rbCompareUtility)
                    if (compareUtilityView != null) {
                        idx = R.id.rbCompareZip
                        val compareZipView = root.findViewById<SCMRadioButton?>(R.id.rbCompareZip)
                        if (compareZipView != null) {
                            idx = R.id.rbUsageUnitType1
                            val btnCost = root.findViewById<SCMRadioButton?>(R.id.rbUsageUnitType1)
                            if (btnCost != null) {
                                idx = R.id.rbUsageUnitType2
                                val btnConsumption =
                                    root.findViewById<SCMRadioButton?>(R.id.rbUsageUnitType2)
                                if (btnConsumption != null) {
                                    idx = R.id.rbUsageUnitType3
                                    val btnCarbon = root.findViewById<SCMRadioButton?>(R.id.rbUsageUnitType3)
                                    if (btnCarbon != null) {
                                        idx = R.id.rgFirst
                                        val rgFirst =
                                            root.findViewById<RadioGroup?>(R.id.rgFirst)
                                        if (rgFirst != null) {
                                            idx = R.id.rgSecond
                                            val rgSecond =
                                                root.findViewById<RadioGroup?>(R.id.rgSecond)
                                            if (rgSecond != null) {
                                                // Only reached when all ten lookups succeed; the
                                                // root itself is passed as the first view.
                                                binding = DetailPanelBinding(
                                                    scrollview,
                                                    commonLayout,
                                                    compareAllView,
                                                    compareMeView,
                                                    compareUtilityView,
                                                    compareZipView,
                                                    btnCost,
                                                    btnConsumption,
                                                    btnCarbon,
                                                    rgFirst,
                                                    rgSecond
                                                )
                                                return scrollview
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The id recorded in idx is turned into its full resource name for the message; for
        // example, a missing rgSecond reports the rgSecond entry.
        val missingId = root.getResources().getResourceName(idx)
        throw NullPointerException("Missing required view with ID: $missingId")

    }

    /**
     * Stores the state and meter type, then styles the options and checks the matching buttons;
     * binding must be non-null.
     */
    fun updateCompareOptions(meterType: Int, usageDataExp: UsageFilterState) {
        usageData = usageDataExp

        val meterSelected = usageDataExp.filterSelection.unitCode
        val containerId: String? = usageDataExp.filterSelection.compareCode
        this.meterType = meterType

        binding!!.apply {

            val accessControl =
                AppContextHolder.accessControl
            // The cost button gets a fixed label rather than a string resource.
            val compareCost = "Dollar"

            (rbUsageUnitType1 as SCMRadioButton).text = compareCost

            // Each unit option is highlighted or dimmed by its own flag: isShowCustom for cost,
            // isDirty for consumption and isLoaded for carbon.
            if (usageDataExp.isShowCustom) {
                highlightView(rbUsageUnitType1)
            } else {
                dimView(rbUsageUnitType1)
            }

            if (usageDataExp.isDirty) {
                highlightView(rbUsageUnitType2)
            } else {
                dimView(rbUsageUnitType2)
            }
            if (usageDataExp.isLoaded) {
                highlightView(rbUsageUnitType3)
            } else {
                dimView(rbUsageUnitType3)
            }
            // D checks cost; kWh, W or C check consumption; G checks carbon. Any other code, or
            // null, leaves all three unchecked. C is the code UsageClickListener picks for
            // consumption on utility types other than 1 and 4.
            rbUsageUnitType1.isChecked = meterSelected == "D"
            rbUsageUnitType2.isChecked = meterSelected == "kWh" ||
                    meterSelected == "W" || meterSelected == "C"
            rbUsageUnitType3.isChecked = meterSelected == "G"


            // Meter types 2 and 3 label the second unit button as volume; every other value,
            // including -1, labels it as consumption.
            rbUsageUnitType2.text =
                when (meterType) {
                    2 -> {
                        StringResolver.resolve(
                            R.string.usage_volume,
                            R.string.usage_volume_msg
                        )
                    }

                    3 -> {
                        StringResolver.resolve(
                            R.string.usage_volume,
                            R.string.usage_volume_msg
                        )
                    }

                    else -> {
                        StringResolver.resolve(
                            R.string.usage_consumption,
                            R.string.usage_consumption_msg
                        )
                    }
                }
            rbUsageUnitType3.text =
                StringResolver.resolve(R.string.carbon, R.string.reg_text_carbon)
            // The comparison options are gated as follows: showDaily for rbCompareMe, showMonthly
            // for rbCompareZip, showWeekly for rbCompareUtility and showYearly for rbCompareAll.
            if (usageDataExp.showDaily) {
                highlightView(rbCompareMe)
            } else {
                dimView(rbCompareMe)
            }
            if (usageDataExp.showMonthly) {
                highlightView(rbCompareZip)
            } else {
                dimView(rbCompareZip)
            }
            if (usageDataExp.showWeekly) {
                highlightView(rbCompareUtility)
            } else {
                dimView(rbCompareUtility)
            }
            if (usageDataExp.showYearly) {
                highlightView(rbCompareAll)
            } else {
                dimView(rbCompareAll)
            }

            // compareCode 1 checks All, 2 checks Me, 3 checks Zip and 4 checks Utility; null or
            // any other code leaves every comparison button unchecked.
            rbCompareMe.isChecked = containerId == "2"
            rbCompareZip.isChecked = containerId == "3"
            rbCompareUtility.isChecked = containerId == "4"
            rbCompareAll.isChecked = containerId == "1"

        }
    }

    /**
     * Drops the view binding before the base teardown; a later updateCompareOptions call would
     * throw at binding!!.
     */
    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defers SwitchRunnable with code 25 to the view's message queue instead of running it
        // inside onViewCreated.
        view.post(SwitchRunnable(25, view, this))
    }

    companion object {
        var instance: UsageCompareFragment? = null

        /**
         * Forwards to trackUsageCompare with the same arguments.
         */
        fun logFilterChange(fragment: UsageCompareFragment, mainScreen: String, eventName: String) =
            trackUsageCompare(fragment, mainScreen, eventName)

        fun trackUsageCompare(
            usageCompareFragment: UsageCompareFragment,
            mainScreen: String,
            eventName: String
        ) {
            // Every event goes out under the fixed Usage and Usage Compare labels, with the result
            // of a new generateSessionId call and a final value of 1.
            logAnalyticsEvent(
                usageCompareFragment,
                "Usage",
                "Usage Compare",
                mainScreen,
                eventName,
                generateSessionId(),
                1
            )
        }


    }

}
