package adapter.delegates

import android.view.View
import android.widget.LinearLayout
import com.pelnelio.scm.R

/**
 * View binding of the service meters row of the dynamic form (layout item_form_meters): one list
 * of meter checkboxes a meter type, each with its container.
 */
class MeterGroupBinding(val root: View) {

    /** One meter type's list. */
    class MeterList(val container: LinearLayout)

    val electricMeters = MeterList(root.findViewById<LinearLayout>(R.id.llElectricMeters)!!)
    val gasMeters = MeterList(root.findViewById<LinearLayout>(R.id.llGasMeters)!!)
    val waterMeters = MeterList(root.findViewById<LinearLayout>(R.id.llWaterMeters)!!)
    val sewerMeters = MeterList(root.findViewById<LinearLayout>(R.id.llSewerMeters)!!)

    companion object {
        @JvmStatic
        fun bind(view: View) = MeterGroupBinding(view)
    }
}
