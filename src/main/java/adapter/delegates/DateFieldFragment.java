package adapter.delegates;

import app.dispatch.ActionRunnable;
import app.base.BaseFragment;

/**
 * Fragment holding the runnable used for a date field.
 */
public final class DateFieldFragment extends BaseFragment {
    public ActionRunnable datePicker;
}
