/*
 * Fragment subclass that only holds a public date picker runnable.
 */
package adapter.delegates;

import app.ui.tasks.ActionRunnable;
import app.base.BaseFragment;

public final class DateFieldFragment extends BaseFragment {
    public ActionRunnable datePicker;
}
