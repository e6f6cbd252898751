package adapter.delegates;

import app.dispatch.ActionRunnable;
import base.BaseFragment;

/**
 * Fragment holding the runnable used for a date field.
 */
public final class DateFieldFragment extends BaseFragment {
    public ActionRunnable datePicker;
}
