/*
 * Fills a MeterGroupBinding with one checkbox row per meter, in the container that matches the
 * meter type. renderCheckboxes first empties that container, then for each PremiseMeter inflates a
 * row. It labels the row with resolved support text and the meter number, attaches the row, and
 * pre-checks it when selectedPositions holds that meter number. The label toggles the box, and
 * checking the box goes to MeterCheckedListener.
 */
package adapter.delegates

import com.pelnelio.scm.R

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.account.model.PremiseMeter
import app.model3.FormValue
import app.util.AppUtils
import app.base.BaseFragment
import app.model3.DynamicFormData
import app.util4.StringResolver

class CheckboxGroupModule : BaseFragment() {

    /**
     * Must be set before renderCheckboxes runs, since every access uses !!.
     */
    var binding: MeterGroupBinding? = null

    fun renderCheckboxes(
            item: CheckboxGroupModuleData,
        view: View,
        arr: ArrayList<PremiseMeter>?,
        meterType: MeterType,
        selectedItems: ArrayList<FormValue>?,
        selectedPositions: LinkedHashMap<String, FormValue>?
    ) {
        val data: DynamicFormData = item.data
        // Clear the list that belongs to the given meter type
        binding!!.let {
            // Any other meter type clears no container, and its rows are inflated but never
            // attached.
            when(meterType){
                MeterType.ElectricMeter -> it.electricMeters.container.removeAllViews()
                MeterType.GasMeter -> it.gasMeters.container.removeAllViews()
                MeterType.WaterMeter -> it.waterMeters.container.removeAllViews()
                MeterType.WtrSewerMeter -> it.sewerMeters.container.removeAllViews()
                else -> {}
            }
        }
        // A null arr throws after the container has already been cleared; an empty list just
        // leaves the container empty.
        for (i in arr!!.indices) {
            val inflater = LayoutInflater.from(view.context)
            val subView = inflater.inflate(R.layout.layout_chek_list_item, null)
            val checkBox: CheckBox = subView.findViewById<CheckBox>(R.id.cb)!!
            val meterNumberView: TextView = subView.findViewById<TextView>(R.id.txtMeterNumber)!!
            meterNumberView.text = StringResolver.resolve(R.string.app_support_text_des, R.string.app_support_text) + " " + arr[i].meterNumber
            checkBox.movementMethod = LinkMovementMethod.getInstance()
            // The row index becomes the checkbox id, so the third meter gets id 2 in every
            // container.
            checkBox.id = i
            checkBox.tag = arr[i]
            when(meterType){
               MeterType.ElectricMeter-> binding!!.let{
               it.electricMeters.container.addView(subView)
               }
               MeterType.GasMeter-> binding!!.let{
               it.gasMeters.container.addView(subView)
               }
               MeterType.WaterMeter-> binding!!.let{
               it.waterMeters.container.addView(subView)
               }
               MeterType.WtrSewerMeter-> binding!!.let{
               it.sewerMeters.container.addView(subView)
              }
               else -> {}
            }
            // The box is set checked before the listener is attached below, so restoring saved
            // state does not fire MeterCheckedListener.
            if (selectedPositions!!.containsKey(arr[i].meterNumber)) {
                checkBox.isChecked = true
            }
            // A tap on the label goes to a ToggleCheckListener built on this row's checkbox.
            meterNumberView.setOnClickListener(ToggleCheckListener(checkBox, 0))
            AppUtils.applyTouchFeedback(meterNumberView)
            // selectedItems must be non-null here, and item lets the listener reach the field's
            // data and callbacks.
            checkBox.setOnCheckedChangeListener(MeterCheckedListener(selectedItems!!, selectedPositions, data, item, 1))
        }
    }
}
