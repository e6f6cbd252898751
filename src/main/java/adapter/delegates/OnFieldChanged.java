package adapter.delegates;

import app.account.model.PremiseMeter;
import form.SelectionPayload;

/**
 * Callback carrying a changed field and a premise meter.
 */
public interface OnFieldChanged {

    public void onFieldBound(SelectionPayload config, PremiseMeter quickBillAmount);

}
