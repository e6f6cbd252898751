package callbacks

import adapter.delegates.OnFieldChanged
import adapter.delegates.OnPlanSelected
import app.model3.DynamicFormData
import app.account.model.PremiseMeter

/**
 * The registration form's check box callbacks ([kind] 4: a meter check box, 5: a plain check box):
 * the field's answer follows what was checked.
 */
class FieldCallbackHandler(private val kind: Int) : OnFieldChanged, OnPlanSelected {

    /** Kind 4: the checked meter's number becomes the field's answer (none when unchecked). */
    override fun onFieldBound(config: DynamicFormData, quickBillAmount: PremiseMeter?) {
        config.setValue(config.key, quickBillAmount?.meterNumber.orEmpty())
    }

    /** Kind 5: "1" while the box is checked, "0" otherwise. */
    override fun onPlanSelected(config: DynamicFormData) {
        config.setValue(config.key, if (config.isChecked) "1" else "0")
    }
}
