/*
 * Turns checkbox toggles into stored answers for a meter form field. The toggled button's tag must
 * be a PremiseMeter, which is serialized into a JSON string under selectedMeterItem. Checking
 * appends a FormValue keyed by meter number to responseArray, and unchecking removes entries whose
 * value equals that string. After either change, responseArray goes to dynamicFormData.setOptions,
 * and the row's onCheckboxGroupSelectionChanged callback receives the row data and meter.
 * responseArray is mutated in place across calls, so every toggle builds on the earlier ones.
 */
package adapter.delegates

import android.widget.CompoundButton
import app.account.model.PremiseMeter
import app.model3.DynamicFormData
import app.model3.FormValue
import adapter.AdapterItem
import net.ralmero.ApiConfig
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Shared by the checkbox group (kind 1) and the single checkbox (kind 0). Both update
 * responseArray and store it as dynamicFormData's answers (setOptions).
 */
class MeterCheckedListener(
    val responseArray: ArrayList<FormValue>,
    val savedResponse: LinkedHashMap<String, FormValue>,
    val dynamicFormData: DynamicFormData,
    val data: AdapterItem,
    val kind: Int
) : CompoundButton.OnCheckedChangeListener {
   /**
    * kind picks the row type that data is cast to; a kind other than 0 or 1 makes a toggle do
    * nothing.
    */
   override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
       when (kind) {
           1 -> {
               val c = savedResponse
               // data must really be a CheckboxGroupModuleData for kind 1, or this cast throws.
               data as CheckboxGroupModuleData
               val premiseMeter = compoundButton.tag
               // A button with no tag or a tag of another type is ignored, and nothing is stored
               // or notified.
               if (premiseMeter != null && premiseMeter is PremiseMeter) {

                   // do action on checkbox check change
                   val option = JSONObject()
                   val selectedObject = JSONObject()
                   selectedObject.put("meterNumber", premiseMeter.meterNumber)
                   selectedObject.put("meterDesc", premiseMeter.meterDesc)
                   selectedObject.put("meterType", premiseMeter.meterType)
                   selectedObject.put("amiMeter", premiseMeter.amiMeter)
                   option.put("selectedMeterItem", selectedObject)
                   // For example, meter M1 yields {"selectedMeterItem":{"meterNumber":"M1",...}}
                   // with its description, type and amiMeter in that put order.
                   val formvalue =
                       option.toString()
                   if (b) {
                       // No duplicate check: a second check event for the same meter appends a
                       // second equal entry.
                       responseArray.add(FormValue(premiseMeter.meterNumber, formvalue))
                   } else { // filter only non global response which values matches the provided selected option
                       val filterSavedResponse = c.filter {
                           it.key != premiseMeter.meterNumber
                       }

                       val value =  formvalue
                       // Removal compares whole JSON strings, so the four fields and their put
                       // order must match the add path exactly. Every equal entry is removed,
                       // including duplicates.
                       responseArray.removeIf {
                           it.value == value
                       }
                   }
                   // Stored after both check and uncheck, then the group callback is notified.
                   dynamicFormData.setOptions(responseArray)
                   data.onCheckboxGroupSelectionChanged.onFieldBound(data.data, premiseMeter)
               }
           }
           // Same steps for a single checkbox, with data cast to CheckboxModuleData, which also
           // supplies an onCheckboxGroupSelectionChanged callback.
           0 -> {
               val c = savedResponse
               data as CheckboxModuleData
               val premiseMeter = compoundButton.tag
               if (premiseMeter != null && premiseMeter is PremiseMeter) {

                   // do action on checkbox check change
                   val option = JSONObject()
                   val selectedObject = JSONObject()
                   selectedObject.put("meterNumber", premiseMeter.meterNumber)
                   selectedObject.put("meterDesc", premiseMeter.meterDesc)
                   selectedObject.put("meterType", premiseMeter.meterType)
                   selectedObject.put("amiMeter", premiseMeter.amiMeter)
                   option.put("selectedMeterItem", selectedObject)
                   val formvalue =
                       option.toString()
                   if (b) {
                       responseArray.add(FormValue(premiseMeter.meterNumber, formvalue))
                   } else { // filter only non global response which values matches the provided selected option
                       val filterSavedResponse = c.filter {
                           it.key != premiseMeter.meterNumber
                       }


                       val value =  formvalue
                       responseArray.removeIf {
                           it.value == value
                       }
                   }
                   dynamicFormData.setOptions(responseArray)
                   data.onCheckboxGroupSelectionChanged.onFieldBound(data.data, premiseMeter)
               }
           }
       }
    }
}
