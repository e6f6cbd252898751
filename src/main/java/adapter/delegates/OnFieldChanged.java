/*
 * Callback taking a form field's data together with a premise meter.
 */
package adapter.delegates;

import app.account.model.PremiseMeter;
import app.model3.DynamicFormData;

public interface OnFieldChanged {

    public void onFieldBound(DynamicFormData config, PremiseMeter quickBillAmount);

}
