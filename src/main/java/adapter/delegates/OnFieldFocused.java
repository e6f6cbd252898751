package adapter.delegates;

import form.SelectionPayload;

/**
 * Callback fired when a field gains focus.
 */
public interface OnFieldFocused {


    public void onFieldFocused(SelectionPayload item);
}
