/*
 * Callback run when a form field's data is updated.
 */
package adapter.delegates;

import app.model3.DynamicFormData;

public interface OnFieldUpdated {


    public void onFieldUpdated(DynamicFormData item);
}
