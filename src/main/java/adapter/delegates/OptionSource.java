package adapter.delegates;

import com.pelnelio.scm.application.chooser.OptionItem;

import java.util.ArrayList;

import form.SelectionPayload;

/**
 * Source of a field's option list and current selection, and sink for a new choice.
 */
public interface OptionSource {

    public ArrayList getOptionList(SelectionPayload entity);

    public OptionItem getSelectedOption(SelectionPayload entity);

    public void selectOption(SelectionPayload entity, OptionItem item);
}
