/*
 * Fragment subclass that only holds a public checkbox binding, assigned from outside.
 */
package adapter.delegates;

import app.binding.CheckboxBinding;
import app.base.BaseFragment;

public final class AccountFieldFragment extends BaseFragment {
    public CheckboxBinding accountFormatter;
}
