/*
 * Fragment for a ZIP code field: a click listener given this fragment at construction, plus a chip
 * view holder and a form field assigned from outside.
 */
package adapter.delegates;

import app.font.FormField;
import app.forms.ChipViewHolder;
import app.usage.overview.ActionClickListener;
import app.base.BaseFragment;

public final class ZipCodeFieldFragment extends BaseFragment {
    public final ActionClickListener zipDebounce  = new ActionClickListener(this, 20);
    public ChipViewHolder zipRepository;
    public FormField zipValidator;


}
