/*
 * Fragment for an SSN field that holds a mask binding and a form field, both assigned from
 * outside.
 */
package adapter.delegates;

import app.binding.MarketingBinding;
import app.font.FormField;
import app.base.BaseFragment;

public final class SsnFieldFragment extends BaseFragment {
    public MarketingBinding ssnProvider;
    public FormField ssnValidator;
}
