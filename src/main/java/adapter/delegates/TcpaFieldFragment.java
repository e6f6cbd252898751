/*
 * Keeps the host fragment and an analytics listener for a TCPA consent field, exposes them through
 * getter and setter pairs, and logs an analytics event when the terms details are opened or
 * closed. trackTcpaToggle reads both fields, so the host and listener must be set before it is
 * called; if either is missing, nothing is logged.
 */
package adapter.delegates;

import app.stopservice.StartServiceFragment;
import app.stopservice.StopServiceFragment;
import app.stopservice.TransferServiceFragment;
import app.base.BaseFragment;
import net.ralmero.ApiConfig;
import app.util.ResponseListener;

public final class TcpaFieldFragment extends BaseFragment {
    public ResponseListener analyticsTracker;
    public androidx.lifecycle.ViewModelStoreOwner hostFragment;
    /** The checkbox row's views (checkbox, info icon, link text, disclaimer), as a form row module. */
    public app.network.NetworkRequestHandler paymentProvider;

    // The names the form rows (app.module.adapter.ModuleAdapterDelegate) set the host and the link listener by.
    public androidx.fragment.app.Fragment getFragment() { return (androidx.fragment.app.Fragment) hostFragment; }
    /**
     * The host is stored as a ViewModelStoreOwner; getFragment casts it back, which throws
     * ClassCastException if hostFragment was assigned a non-Fragment owner directly.
     */
    public void setFragment(androidx.fragment.app.Fragment fragment) { hostFragment = fragment; }
    public ResponseListener getLinkListener() { return analyticsTracker; }
    public void setLinkListener(ResponseListener listener) { analyticsTracker = listener; }

    // Logs the TCPA terms event for the service flow hosting this field.
    public static final void trackTcpaToggle(TcpaFieldFragment fragment, boolean toggle) {
        androidx.lifecycle.ViewModelStoreOwner host = fragment.hostFragment;
        // The host's type picks the flow name (Start, Stop or Transfer Service); a null host or
        // any other type logs nothing.
        if (host instanceof StartServiceFragment) {
            ResponseListener tracker = fragment.analyticsTracker;
            // A missing listener skips logging without an error.
            if (tracker != null) {
                String category = "Services";
                String name = "Start Service";
                String action = "TCPA Terms & Conditions";
                // For example, toggle true logs "TCPA Terms & Conditions Details" and false logs
                // "TCPA Terms & Conditions Closed"; the category and action are the same in all
                // three flows.
                String label = toggle ? "TCPA Terms & Conditions Details" : "TCPA Terms & Conditions Closed";
                ApiConfig.logEvent(tracker, category, name, action, label);
            }
        } else if (host instanceof StopServiceFragment) {
            ResponseListener tracker2 = fragment.analyticsTracker;
            if (tracker2 != null) {
                String category = "Services";
                String name = "Stop Service";
                String action = "TCPA Terms & Conditions";
                String label = toggle ? "TCPA Terms & Conditions Details" : "TCPA Terms & Conditions Closed";
                ApiConfig.logEvent(tracker2, category, name, action, label);
            }
        } else if (host instanceof TransferServiceFragment) {
            ResponseListener tracker3 = fragment.analyticsTracker;
            if (tracker3 != null) {
                String category = "Services";
                String name = "Transfer Service";
                String action = "TCPA Terms & Conditions";
                String label = toggle ? "TCPA Terms & Conditions Details" : "TCPA Terms & Conditions Closed";
                ApiConfig.logEvent(tracker3, category, name, action, label);
            }
        }
    }

}
