/*
 * Contract for a field with a chooser: list its options, report and change the current option, and
 * give a billing-cycle state for the field.
 */
package adapter.delegates;

import com.pelnelio.scm.application.chooser.OptionItem;

import java.util.ArrayList;

import app.account.model.BillCycleEntry;
import app.model3.DynamicFormData;

public interface ChooserCallbacks {

    public ArrayList getOptionList(DynamicFormData entity) ;

    public OptionItem getSelectedOption(DynamicFormData entity) ;

    public void selectOption(DynamicFormData entity, OptionItem item) ;

    public BillCycleEntry getFieldState(DynamicFormData entity);


}
