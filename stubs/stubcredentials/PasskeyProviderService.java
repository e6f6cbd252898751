// Stand-in for the passkey provider: the manifest entry that carries its CREDENTIAL_PROVIDER_KEY meta-data.
package stubcredentials;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Never started: androidx.credentials reads SoftwarePasskeyProvider's name from this service's
 * meta-data in the manifest.
 */
public final class PasskeyProviderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
