/*
 * Fragment holding an address callback and an address form field, both assigned from outside, plus
 * a click listener created with the fragment.
 */
package adapter.delegates;

import app.callback.MultiCallback;
import app.font.FormField;
import app.help.RegistrationClickListener;
import app.base.BaseFragment;

public final class AddressFieldFragment extends BaseFragment {
    public MultiCallback addressRepository;
    public FormField addressValidator;
    public final RegistrationClickListener addressDebounce = new RegistrationClickListener(7);
}
