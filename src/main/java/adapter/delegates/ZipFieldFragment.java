/*
 * Fragment subclass that only holds a public step change listener.
 */
package adapter.delegates;

import app.binding.StepChangeListener;
import app.base.BaseFragment;

public final class ZipFieldFragment extends BaseFragment {
    public StepChangeListener zipValidator;
}
