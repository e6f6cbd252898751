package adapter.delegates;

import app.forms.ChipViewHolder;
import base.BaseFragment;

/**
 * Fragment holding a chip view holder for a phone field.
 */
public final class PhoneFieldFragment extends BaseFragment {
    public ChipViewHolder phoneFormatter;
}
