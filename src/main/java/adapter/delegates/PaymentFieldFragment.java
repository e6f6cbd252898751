/*
 * Fragment subclass that only holds a public network request handler.
 */
package adapter.delegates;

import app.network.NetworkRequestHandler;
import app.base.BaseFragment;

public final class PaymentFieldFragment extends BaseFragment {
    public NetworkRequestHandler paymentProvider;
}
