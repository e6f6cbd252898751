package adapter.delegates;

import base.BaseFragment;

/**
 * Fragment for a customer field with no state of its own.
 */
public final class CustomerFieldFragment extends BaseFragment {}
