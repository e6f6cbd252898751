/*
 * Forwards tab events to the notification preferences fragment, choosing the handler by the mode
 * fixed at construction. Mode 0 reads the event's data as an alert channel and passes it to
 * onChannelTabSelected. Any other mode reads it as a usage alert module and hands it to the
 * fragment's static updateAlertTypeVisibility. onSuccess and onFailure run identical logic, so the
 * fragment is updated whichever one fires, while onStart and the private handlers do nothing.
 */
package app.notifications;

import alerts.AlertChannel;
import app.alert.model.UsageAlertModule;
import tabs.TabEvent;
import tabs.TabListener;

public final class TaskCallbackListener implements TabListener {
    public final int mode;
    public final NotificationPreferencesFragment owner;

    public TaskCallbackListener(NotificationPreferencesFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private final void handleSuccess(TabEvent event) {}

    private final void handleError(TabEvent event) {}

    @Override
    public final void onStart(TabEvent event) {
        int mode = this.mode;
    }

    @Override
    public final void onSuccess(TabEvent event) {
        // A null event yields null data. instanceof is false for null, so nothing is forwarded in
        // that case.
        switch (this.mode) {
            case 0:
                {
                    Object payload;
                    if (event != null) {
                        payload = event.data;
                    } else {
                        payload = null;
                    }
                    // Data of the wrong type for the current mode is skipped rather than cast, so
                    // no ClassCastException can arise here.
                    if (payload instanceof AlertChannel) {
                        AlertChannel channelTab = (AlertChannel) payload;
                        owner.onChannelTabSelected(channelTab);
                    }
                    return;
                }
            default:
                {
                    Object payload;
                    if (event != null) {
                        payload = event.data;
                    } else {
                        payload = null;
                    }
                    // The owner is passed explicitly because updateAlertTypeVisibility is static.
                    if (payload instanceof UsageAlertModule) {
                        NotificationPreferencesFragment.updateAlertTypeVisibility(owner, (UsageAlertModule) payload);
                    }
                    return;
                }
        }
    }

    @Override
    public final void onFailure(TabEvent event) {
        // A failure event updates the fragment exactly as a success does, so the fragment cannot
        // tell the two paths apart.
        switch (this.mode) {
            case 0:
                {
                    Object payload;
                    if (event != null) {
                        payload = event.data;
                    } else {
                        payload = null;
                    }
                    if (payload instanceof AlertChannel) {
                        AlertChannel channelTab = (AlertChannel) payload;
                        owner.onChannelTabSelected(channelTab);
                    }
                    return;
                }
            default:
                {
                    Object payload;
                    if (event != null) {
                        payload = event.data;
                    } else {
                        payload = null;
                    }
                    if (payload instanceof UsageAlertModule) {
                        NotificationPreferencesFragment.updateAlertTypeVisibility(owner, (UsageAlertModule) payload);
                    }
                    return;
                }
        }
    }
}
