/*
 * Fragment subclass that holds only a settable StepChangeListener named options.
 */
package app.textinput;

import app.binding.StepChangeListener;

import app.base.BaseFragment;

public final class TextInputConfig extends BaseFragment {
    public StepChangeListener options;
}
