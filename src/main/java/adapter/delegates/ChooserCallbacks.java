package adapter.delegates;

import com.pelnelio.scm.application.chooser.OptionItem;

import java.util.ArrayList;

import app.account.model.BillCycleEntry;
import form.SelectionPayload;

/**
 * Chooser field callbacks, including per-field bill cycle state.
 */
public interface ChooserCallbacks {

    public ArrayList getOptionList(SelectionPayload entity) ;

    public OptionItem getSelectedOption(SelectionPayload entity) ;

    public void selectOption(SelectionPayload entity, OptionItem item) ;

    public BillCycleEntry getFieldState(SelectionPayload entity);


}
