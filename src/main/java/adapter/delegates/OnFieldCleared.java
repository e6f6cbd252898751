/*
 * Callback run when a form field's value is cleared.
 */
package adapter.delegates;

import app.model3.DynamicFormData;

public interface OnFieldCleared {

    public void onFieldCleared(DynamicFormData entity);
}
