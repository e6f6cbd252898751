/*
 * Gathers the settings of a dialog that edits one text field, then opens it. Screens set them
 * either directly through the public fields or through the getter and setter pairs, which map
 * their own names onto those fields. show() checks the label and copies every setting into a
 * Bundle under fixed keys. It then builds a SingleTextFieldDialogFragment with that Bundle as its
 * arguments, sets both listeners on its fields and calls its e0 with the FragmentManager and a
 * fixed tag. Settings must be in place before show(), because the fragment gets the values read at
 * that call.
 */
package accountselector;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import text.StringExtensions;

public final class FieldEditDialogBuilder {

    /**
     * Final and empty, so every dialog built here receives an empty item type.
     */
    public final String itemType = "";

    public String fieldLabel = "";

    public String fieldValue = "";

    /**
     * show() sends this as its enum name, so it must not be null when show() runs.
     */
    public FieldInputType fieldType = FieldInputType.TEXT;
    public boolean hasValidation;
    public boolean isPasswordRequired;
    public String blankMessage;

    public String invalidMessage;
    public boolean dismissDialog;
    public boolean isMandatory;
    /**
     * Both lengths are final and set to -1 in the constructor, so every dialog receives -1 for
     * each.
     */
    public final int maxLength;
    public final int minLength;
    public String sameValueErrorMessage;
    public boolean hasSameValueValidation;

    /**
     * Starts with empty messages, with dismissal and the mandatory flag on, and with -1 for both
     * lengths.
     */
    public FieldEditDialogBuilder() {
        this.blankMessage = "";
        this.invalidMessage = "";
        this.dismissDialog = true;
        this.isMandatory = true;
        this.maxLength = -1;
        this.minLength = -1;
        this.sameValueErrorMessage = "";
    }

    /** Whether the dialog closes on a tap outside it or on back. */
    public boolean cancelable = true;
    /** Whether the field takes several lines. */
    public boolean multiLine;
    /** Whether the keyboard opens with the dialog. */
    public boolean showKeyboard = true;
    /** Whether the field's error messages show under it. */
    public boolean showMessages = true;
    /** Whether the helper text (else the blank message) shows under the field before anything is typed. */
    public boolean showHelperText;
    /** The hint under the field (e.g. the rules a user name must follow). */
    public String helperText = "";

    // The names the screens set these values by (title and label are the field's label, value its
    // text, inputType its kind, required and isValidated its check, enabled whether the dialog
    // closes itself once the value is handed on).

    public String getTitle() { return fieldLabel; }
    public void setTitle(String title) { fieldLabel = title; }
    public String getLabel() { return fieldLabel; }
    public void setLabel(String label) { fieldLabel = label; }
    public String getValue() { return fieldValue; }
    /**
     * Null becomes an empty string, so a value set through this setter is never null; assigning
     * fieldValue directly skips this.
     */
    public void setValue(String value) { fieldValue = value == null ? "" : value; }
    public FieldInputType getInputType() { return fieldType; }
    public void setInputType(FieldInputType type) { fieldType = type; }
    public boolean getRequired() { return hasValidation; }
    /**
     * Sets both flags, while setValidated changes only hasValidation; for example,
     * setRequired(false) also clears isMandatory, which otherwise stays true from the constructor.
     */
    public void setRequired(boolean required) { hasValidation = required; isMandatory = required; }
    public boolean isValidated() { return hasValidation; }
    public void setValidated(boolean validated) { hasValidation = validated; }
    public boolean getEnabled() { return dismissDialog; }
    public void setEnabled(boolean enabled) { dismissDialog = enabled; }
    public boolean isCancelable() { return cancelable; }
    public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
    public boolean isMultiLine() { return multiLine; }
    public void setMultiLine(boolean multiLine) { this.multiLine = multiLine; }
    public boolean getShowKeyboard() { return showKeyboard; }
    public void setShowKeyboard(boolean show) { showKeyboard = show; }
    public boolean getShowMessages() { return showMessages; }
    public void setShowMessages(boolean show) { showMessages = show; }
    public boolean getShowHelperText() { return showHelperText; }
    public void setShowHelperText(boolean show) { showHelperText = show; }
    public String getBlankErrorMessage() { return blankMessage; }
    /**
     * Null becomes an empty string here and in setInvalidErrorMessage.
     */
    public void setBlankErrorMessage(String message) { blankMessage = message == null ? "" : message; }
    public String getInvalidErrorMessage() { return invalidMessage; }
    public void setInvalidErrorMessage(String message) { invalidMessage = message == null ? "" : message; }

    /**
     * Throws IllegalArgumentException when the label is empty after trimming, for example "   ",
     * before anything is built.
     */
    public final void show(FragmentManager fragmentManager, TextFieldResultListener textFieldResultListener, ActionListener actionListener) {
        if (StringExtensions.trim(this.fieldLabel).toString().length() == 0) {
            throw new IllegalArgumentException("Field label cannot be empty.");
        }
        if (this.hasValidation && StringExtensions.trim(this.blankMessage).toString().length() == 0) {
            StringExtensions.trim(this.invalidMessage).toString().length();
        }
        // Values are read at this point, so later changes to this builder do not reach a dialog
        // that is already shown.
        Bundle arguments = new Bundle();
        arguments.putString("com.pelnelio.scm.extra_item_type", this.itemType);
        arguments.putString("com.pelnelio.scm.extra_field_label", this.fieldLabel);
        arguments.putString("com.pelnelio.scm.extra_field_value", this.fieldValue);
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
        arguments.putBoolean("com.pelnelio.scm.extra_cancelable", this.cancelable);
        arguments.putBoolean("com.pelnelio.scm.extra_multi_line", this.multiLine);
        arguments.putBoolean("com.pelnelio.scm.extra_show_keyboard", this.showKeyboard);
        arguments.putBoolean("com.pelnelio.scm.extra_show_messages", this.showMessages);
        arguments.putBoolean("com.pelnelio.scm.extra_show_helper_text", this.showHelperText);
        arguments.putString("com.pelnelio.scm.extra_helper_text", this.helperText);
        SingleTextFieldDialogFragment singleTextFieldDialogFragment = new SingleTextFieldDialogFragment();
        singleTextFieldDialogFragment.setArguments(arguments);
        // Listeners are set as plain fields on the fragment, not carried in its arguments Bundle.
        singleTextFieldDialogFragment.textFieldResultListener = textFieldResultListener;
        singleTextFieldDialogFragment.actionListener = actionListener;
        singleTextFieldDialogFragment.e0(fragmentManager, "SingleTextFieldDialogFragment");
    }
}
