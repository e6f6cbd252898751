/*
 * Empty final fragment subclass that adds no members to BaseFragment.
 */
package app.textinput;

import app.base.BaseFragment;

public final class TextInputStyle extends BaseFragment {
}
