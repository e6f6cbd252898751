package adapter.delegates;

import app.account.model.AccountDetails;
import app.font.FormField;
import form.SelectionPayload;

/**
 * Callback with the validated field, account details and its text field.
 */
public interface OnFieldValidated {


    public void onFieldValidated(SelectionPayload item, AccountDetails details, FormField action);
}
