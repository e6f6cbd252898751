/*
 * Callback run after a form field is validated, receiving the field data, account details and the
 * form field.
 */
package adapter.delegates;

import app.account.model.AccountDetails;
import app.font.FormField;
import app.model3.DynamicFormData;

public interface OnFieldValidated {


    public void onFieldValidated(DynamicFormData item, AccountDetails details, FormField action);
}
