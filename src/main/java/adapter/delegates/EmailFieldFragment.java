package adapter.delegates;

import base.BaseFragment;

/**
 * Fragment for an email field with no state of its own.
 */
public final class EmailFieldFragment extends BaseFragment {}
