/*
 * Fragment subclass holding a NotificationPreferencesFragment built at construction with argument
 * 0, plus a settable AddressStore.
 */
package app.textinput;

import app.binding.AddressStore;

import app.base.BaseFragment;

public final class TextInputHolder extends BaseFragment {
    public final NotificationPreferencesFragment cache = new NotificationPreferencesFragment(0);
    public AddressStore state;
}
