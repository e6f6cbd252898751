/*
 * Supplies a form field's option list and selected option, and records a newly selected option.
 */
package adapter.delegates;

import com.pelnelio.scm.application.chooser.OptionItem;

import java.util.ArrayList;

import app.model3.DynamicFormData;

public interface OptionSource {

    public ArrayList getOptionList(DynamicFormData entity);

    public OptionItem getSelectedOption(DynamicFormData entity);

    public void selectOption(DynamicFormData entity, OptionItem item);
}
