package app.usage

import app.adapterdelegate.DelegatedAdapter
import app.usage.meter.MeterSelectionListener
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.usage.model.UsageMeterData
import android.os.Parcel

/**
 * A meter in the meter drop-down: shows its name, and picking it selects the meter on the list's
 * MeterSelectionListener.
 */
class MeterItem(val meterData: UsageMeterData) : OptionItem(), DelegatedAdapter.Tappable {
    override fun getTitle(): String = meterData.getDisplayName()

    override fun onTapped(listener: Any?) {
        (listener as? MeterSelectionListener)?.onMeterSelected(meterData)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = meterData.writeToParcel(parcel, flags)
}
