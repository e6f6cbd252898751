/*
 * Fragment holding a contact callback and a contact form field, both assigned from outside, plus a
 * click listener created with the fragment.
 */
package adapter.delegates;

import app.callback.MultiCallback;
import app.font.FormField;
import app.help.RegistrationClickListener;
import app.base.BaseFragment;

public final class ContactFieldFragment extends BaseFragment {
    public MultiCallback contactRepository;
    public FormField contactValidator;
    public final RegistrationClickListener contactDebounce = new RegistrationClickListener(10);

}
