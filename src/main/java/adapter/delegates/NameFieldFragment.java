/*
 * Empty BaseFragment subclass that adds no fields or behavior.
 */
package adapter.delegates;

import app.base.BaseFragment;

public final class NameFieldFragment extends BaseFragment {}
