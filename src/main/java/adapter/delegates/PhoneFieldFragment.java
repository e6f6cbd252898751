/*
 * Fragment subclass that only holds a public chip view holder.
 */
package adapter.delegates;

import app.forms.ChipViewHolder;
import app.base.BaseFragment;

public final class PhoneFieldFragment extends BaseFragment {
    public ChipViewHolder phoneFormatter;
}
