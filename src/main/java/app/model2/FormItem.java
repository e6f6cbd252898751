package app.model2;

/**
 * Mutable form field description; text fields start as "" rather than null.
 */
public final class FormItem {
    public String label = "";
    public String hint = "";
    public boolean required;
    public UserSession validator;
    public RegistrationInfo format;
    public String defaultValue = "";
    public String errorText = "";
    /** Whether the user may change the field (a status message shown as a field is editable). */
    public boolean isEditable;
    public String placeholder = "";
    public FormItemListener listener;

}
