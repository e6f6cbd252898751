package adapter.delegates;

import app.account.model.PremiseMeter;
import form.SelectionPayload;

/**
 * Callback fired when a field is bound with its premise meter.
 */
public interface OnFieldBound {

    public void onFieldBound(SelectionPayload item, PremiseMeter meter);
}
