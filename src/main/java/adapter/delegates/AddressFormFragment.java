/*
 * Fragment for an address form: one button binding and separate form fields for street, city and
 * ZIP, all assigned from outside.
 */
package adapter.delegates;

import app.font.FormField;
import app.help.RegistrationClickListener;
import app.base.BaseFragment;
import payments.ButtonBinding;

public final class AddressFormFragment extends BaseFragment {
    public ButtonBinding addressProvider;
    public FormField streetValidator;
    public FormField cityValidator;
    public FormField zipValidator;
    /**
     * The two click listeners are final and created with the fragment, so they are the same
     * instances for its whole life.
     */
    public final RegistrationClickListener streetDebounce = new RegistrationClickListener(8);
    public final RegistrationClickListener cityDebounce = new RegistrationClickListener(9);


}
