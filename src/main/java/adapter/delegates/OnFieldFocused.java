/*
 * Callback run when a form field gains focus.
 */
package adapter.delegates;

import app.model3.DynamicFormData;

public interface OnFieldFocused {


    public void onFieldFocused(DynamicFormData item);
}
