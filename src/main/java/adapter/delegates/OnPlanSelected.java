/*
 * Callback run when a plan is picked for a form field.
 */
package adapter.delegates;

import app.model3.DynamicFormData;

public interface OnPlanSelected {


    public void onPlanSelected(DynamicFormData config);
}
