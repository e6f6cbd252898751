package accountselector;

import android.os.Bundle;

import androidx.fragment.app.m0_2;

import text.StringExtensions;

public final class FieldEditDialogBuilder {

    /**
     * Final and empty, so every dialog receives an empty item type in its arguments.
     */
    public final String itemType = "";

    public String fieldLabel = "";

    public String fieldValue = "";

    public FieldInputType fieldType = FieldInputType.TEXT;
    public boolean hasValidation;
    public boolean isPasswordRequired;
    public String blankMessage;

    public String invalidMessage;
    public boolean dismissDialog;
    public boolean isMandatory;
    /**
     * Both limits are final and set only in the constructor, so every dialog receives -1 for each.
     */
    public final int maxLength;
    public final int minLength;
    public String sameValueErrorMessage;
    public boolean hasSameValueValidation;

    public FieldEditDialogBuilder() {
        this.blankMessage = "";
        this.invalidMessage = "";
        this.dismissDialog = true;
        this.isMandatory = true;
        this.maxLength = -1;
        this.minLength = -1;
        this.sameValueErrorMessage = "";
    }

    /**
     * Packs the builder's fields into a Bundle for a new SingleTextFieldDialogFragment and shows
     * it. Throws IllegalArgumentException when fieldLabel is empty after trimming.
     */
    public final void show(m0_2 fragmentManager, TextFieldResultListener textFieldResultListener, ActionListener actionListener) {
        if (StringExtensions.trim(this.fieldLabel).toString().length() == 0) {
            throw new IllegalArgumentException("Field label cannot be empty.");
        }
        if (this.hasValidation && StringExtensions.trim(this.blankMessage).toString().length() == 0) {
            StringExtensions.trim(this.invalidMessage).toString().length();
        }
        Bundle arguments = new Bundle();
        arguments.putString("com.pelnelio.scm.extra_item_type", this.itemType);
        arguments.putString("com.pelnelio.scm.extra_field_label", this.fieldLabel);
        arguments.putString("com.pelnelio.scm.extra_field_value", this.fieldValue);
        // The type is stored as its enum name, so renaming a FieldInputType constant changes the
        // stored string.
        arguments.putString("com.pelnelio.scm.extra_field_type", this.fieldType.name());
        arguments.putBoolean("com.pelnelio.scm.extra_has_validation", this.hasValidation);
        arguments.putBoolean("com.pelnelio.scm.isPasswordRequired", this.isPasswordRequired);
        arguments.putString("com.pelnelio.scm.extra_blank_message", this.blankMessage);
        arguments.putString("com.pelnelio.scm.extra_invalid_message", this.invalidMessage);
        arguments.putBoolean("com.pelnelio.scm.extra_dismiss_dialog", this.dismissDialog);
        arguments.putBoolean("com.pelnelio.scm.extra_is_mandatory", this.isMandatory);
        arguments.putInt("com.pelnelio.scm.extra_max_length", this.maxLength);
        arguments.putInt("com.pelnelio.scm.extra_min_length", this.minLength);
        arguments.putString("com.pelnelio.scm.extra_has_same_value_error_message", this.sameValueErrorMessage);
        arguments.putBoolean("com.pelnelio.scm.extra_has_same_value_validation", this.hasSameValueValidation);
        SingleTextFieldDialogFragment singleTextFieldDialogFragment = new SingleTextFieldDialogFragment();
        singleTextFieldDialogFragment.setArguments(arguments);
        // The listeners go on fields rather than into the Bundle, so they are not stored with the
        // arguments.
        singleTextFieldDialogFragment.textFieldResultListener = textFieldResultListener;
        singleTextFieldDialogFragment.actionListener = actionListener;
        singleTextFieldDialogFragment.e0(fragmentManager, "SingleTextFieldDialogFragment");
    }
}
