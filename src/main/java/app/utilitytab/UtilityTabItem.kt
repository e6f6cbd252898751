package app.utilitytab

import android.os.Parcel
import app.adapterdelegate.DelegatedAdapter
import app.usage.MeterType2
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * A utility type in the usage screen's utility drop-down (1 electric, 2 water, 3 gas, 4
 * generation); picking it is reported to the list's listener as a UtilitySelectionListener.
 */
class UtilityTabItem(val utilityType: Int) : OptionItem(), DelegatedAdapter.Tappable {

    /** The screen the utility drop-down belongs to. */
    fun interface UtilitySelectionListener {
        fun onUtilitySelected(utilityType: Int)
    }

    override fun getTitle(): String = if (utilityType == 4) "Generation" else MeterType2.fromValue(
        when (utilityType) {
            2 -> 3
            3 -> 2
            else -> utilityType
        }
    ).item

    override fun onTapped(listener: Any?) {
        (listener as? UtilitySelectionListener)?.onUtilitySelected(utilityType)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(utilityType)
}
