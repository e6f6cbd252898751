/*
 * Fragment subclass that only holds a public title binding.
 */
package adapter.delegates;

import app.binding2.TitleBinding;
import app.base.BaseFragment;

public final class PhoneNumberFieldFragment extends BaseFragment {
    public TitleBinding phoneNumberFormatter;
}
