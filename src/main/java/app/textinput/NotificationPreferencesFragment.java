package app.textinput;

/**
 * The cache that a TextInputHolder creates for itself ({@code new NotificationPreferencesFragment(0)}):
 * it keeps the kind it was created with; no caller reads more of it.
 */
public final class NotificationPreferencesFragment {
    public final int kind;

    public NotificationPreferencesFragment(int kind) {
        this.kind = kind;
    }
}
