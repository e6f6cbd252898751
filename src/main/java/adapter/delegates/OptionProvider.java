package adapter.delegates;

import com.pelnelio.scm.application.chooser.OptionItem;

import java.util.ArrayList;

import form.SelectionPayload;

/**
 * Source of a field's option list and its current option.
 */
public interface OptionProvider {

   public ArrayList getOptions(SelectionPayload entity);
   public OptionItem getOption(SelectionPayload entity);
}
