/*
 * Contract for a chooser field: whether the field is required or visible, the lists of options and
 * choices for it, the text of its current selection, and setters that replace the option list or
 * the selected option.
 */
package adapter.delegates;

import com.pelnelio.scm.application.chooser.OptionItem;

import java.util.ArrayList;

import app.model3.DynamicFormData;

public interface FieldChooserCallbacks {

    public boolean isRequired(DynamicFormData config);
    public ArrayList getOptions(DynamicFormData entity);
    public boolean isVisible(DynamicFormData entity);
    public ArrayList getChoices(DynamicFormData entity);
    public String getSelectedText(DynamicFormData field);

    public void setOptions(DynamicFormData entity, ArrayList value);
    public void setSelection(DynamicFormData entity, OptionItem value);

}
