package adapter.delegates;

import form.SelectionPayload;

/**
 * Callback fired when a field's value is cleared.
 */
public interface OnFieldCleared {

    public void onFieldCleared(SelectionPayload entity);
}
