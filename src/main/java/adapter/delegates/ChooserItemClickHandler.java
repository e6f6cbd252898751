/*
 * Handles a pick in an option chooser: it passes the option to the chooser callbacks, then copies
 * the option's title into the shared chooser state and the text field. The four collaborators are
 * fixed at construction.
 */
package adapter.delegates;

import com.pelnelio.scm.application.chooser.OptionItem;

import app.font.FormField;
import chooser.ui.OptionItemCallback;
import app.model3.DynamicFormData;

public final class ChooserItemClickHandler implements OptionItemCallback {
    public final ChooserCallbacks callback;
    public final DynamicFormData field;
    public final DateRangeModuleData chooserState;
    public final FormField textSink;

    public ChooserItemClickHandler(ChooserCallbacks callbacks, DynamicFormData field, DateRangeModuleData state, FormField sink) {
        this.callback = callbacks;
        this.field = field;
        this.chooserState = state;
        this.textSink = sink;
    }


    @Override
    public final void onOptionSelected(OptionItem item) {
        // The callbacks see the choice first; the state and text field only mirror the title after
        // it, so they are left as they were if selectOption throws.
        this.callback.selectOption(field, item);
        // Store the picked option on the shared state and show it in the text field.
        DynamicFormData config = this.chooserState.getData();
        // The title is stored under the data's own key, so a later pick overwrites the earlier
        // one.
        config.setValue(config.getKey(), item.getTitle());
        String itemData = item.getTitle();
        this.textSink.setText(itemData);
    }
}
