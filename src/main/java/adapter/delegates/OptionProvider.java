/*
 * Supplies the option list for a form field and the option currently selected in it.
 */
package adapter.delegates;

import com.pelnelio.scm.application.chooser.OptionItem;

import java.util.ArrayList;

import app.model3.DynamicFormData;

public interface OptionProvider {

   public ArrayList getOptions(DynamicFormData entity);
   public OptionItem getOption(DynamicFormData entity);
}
