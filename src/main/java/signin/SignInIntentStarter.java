/*
 * Deferred step that starts the stored intent for a result through the lifecycle fragment host
 * with request code 2. A null intent makes execute do nothing.
 */
package signin;

import android.content.Intent;

public final class SignInIntentStarter extends NameEditHolder {
    public final Intent intent;
    public final com.google.android.gms.common.api.internal.LifecycleFragment activityHost;

    public SignInIntentStarter(Intent intent, com.google.android.gms.common.api.internal.LifecycleFragment activityHost) {
        this.intent = intent;
        this.activityHost = activityHost;
    }

    @Override
    public final void execute() {
        Intent intent = this.intent;
        if (intent != null) {
            activityHost.startActivityForResult(intent, 2);
        }
    }
}
