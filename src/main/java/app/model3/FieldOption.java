/*
 * Records a chosen option and, when a result JSON object is attached, copies the option's value
 * into it as a string under selectedItem.
 */
package app.model3;

import com.pelnelio.scm.application.chooser.OptionItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class FieldOption {
    public OptionItem selectedOption;
    public JSONObject resultJson;

    public final void setSelectedItem(OptionItem option){
        selectedOption = option;
        JSONObject json = this.resultJson;
        String value = String.valueOf(option.getValue());
        // Until a result object is set, only the field is updated.
        if (json != null) {
            try {
                json.put("selectedItem", value);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
}
