package app.textinput;

import base.BaseFragment;

/**
 * Adds no members of its own to BaseFragment.
 */
public final class TextInputStyle extends BaseFragment {
}
