package adapter.delegates;

import com.pelnelio.scm.application.chooser.OptionItem;

import java.util.ArrayList;

import form.SelectionPayload;

/**
 * Callbacks a chooser field uses to read and write its options, visibility and selected entry.
 */
public interface FieldChooserCallbacks {

    public boolean isRequired(SelectionPayload config);
    public ArrayList getOptions(SelectionPayload entity);
    public boolean isVisible(SelectionPayload entity);
    public ArrayList getChoices(SelectionPayload entity);
    public String getSelectedText(SelectionPayload field);

    /**
     * Replaces the option list held for the given field.
     */
    public void setOptions(SelectionPayload entity, ArrayList value);
    public void setSelection(SelectionPayload entity, OptionItem value);

}
