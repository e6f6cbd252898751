package adapter.delegates;

import form.SelectionPayload;

/**
 * Callback fired after a field's value is updated.
 */
public interface OnFieldUpdated {


    public void onFieldUpdated(SelectionPayload item);
}
