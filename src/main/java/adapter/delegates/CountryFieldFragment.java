/*
 * Fragment holding a country callback and a country form field, both assigned from outside, plus a
 * click listener created with the fragment.
 */
package adapter.delegates;

import app.callback.MultiCallback;
import app.font.FormField;
import app.help.RegistrationClickListener;
import app.base.BaseFragment;

public final class CountryFieldFragment extends BaseFragment {
    public MultiCallback countryRepository;
    public FormField countryValidator;
    public final RegistrationClickListener countryDebounce = new RegistrationClickListener(6);

}
