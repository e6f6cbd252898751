package payments;

import app.analytics2.FaqItemBinding;
import app.network.NetworkRequestHandler;

/**
 * Stand-in for the PayPal gateway call that a PayPal authorization step (FaqItemBinding,
 * onAuthorizationResult) runs on its client's executor once authorized (kind 5). No PayPal gateway
 * is served in this build, so the waiting request handler is told it failed.
 */
public final class UpdateRequest implements Runnable {
    private final int kind;
    private final FaqItemBinding step;
    private final ObjectHasher authorization;

    public UpdateRequest(int kind, FaqItemBinding step, ObjectHasher authorization) {
        this.kind = kind;
        this.step = step;
        this.authorization = authorization;
    }

    @Override
    public void run() {
        ((NetworkRequestHandler) step.lock).handleBrowserSwitchResult(null,
                new IllegalStateException("No PayPal gateway for " + authorization.configUrl()));
    }
}
