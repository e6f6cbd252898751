/*
 * Looks up a form field's data by a string key.
 */
package adapter.delegates;

import app.model3.DynamicFormData;

public interface FieldLookup {


    public DynamicFormData findField(String entity);
}
