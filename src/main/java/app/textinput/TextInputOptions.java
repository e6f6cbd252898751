/*
 * Fragment subclass that holds only a settable ActionHandler named settings.
 */
package app.textinput;

import app.binding.ActionHandler;

import app.base.BaseFragment;

public final class TextInputOptions extends BaseFragment {
    public ActionHandler settings;
}
