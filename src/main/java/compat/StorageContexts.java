package compat;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * The context whose storage survives direct boot: preferences read before the user unlocks the
 * device (app.datacollection.DataCollectionFlag) come from device-protected storage on API 24+,
 * and from the context itself below it.
 */
public final class StorageContexts {
    private StorageContexts() {
    }

    public static Context storageContext(Context context) {
        return Build.VERSION.SDK_INT < 24 ? context : ContextCompat.createDeviceProtectedStorageContext(context);
    }
}
