/*
 * Callback run when a form field is bound, together with a premise meter.
 */
package adapter.delegates;

import app.account.model.PremiseMeter;
import app.model3.DynamicFormData;

public interface OnFieldBound {

    public void onFieldBound(DynamicFormData item, PremiseMeter meter);
}
