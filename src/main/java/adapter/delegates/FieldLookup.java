package adapter.delegates;

import form.SelectionPayload;

/**
 * Looks up a form field by its string key.
 */
public interface FieldLookup {


    public SelectionPayload findField(String entity);
}
