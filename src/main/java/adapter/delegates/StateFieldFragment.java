/*
 * Fragment holding a state callback and a state form field, both assigned from outside, plus a
 * click listener created with the fragment.
 */
package adapter.delegates;

import app.callback.MultiCallback;
import app.font.FormField;
import app.help.RegistrationClickListener;
import app.base.BaseFragment;

public final class StateFieldFragment extends BaseFragment {
    public MultiCallback stateRepository;
    public FormField stateValidator;
    public final RegistrationClickListener stateDebounce = new RegistrationClickListener(11);


}
