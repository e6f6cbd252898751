/*
 * Decides once, at construction, whether data collection is on by default for a given name, and
 * stores the answer in the final field enabled. The preference file name is a fixed prefix plus
 * str, so each name keeps its own stored setting, while the manifest fallback is shared by all
 * names.
 */
package app.datacollection;

import compat.StorageContexts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public final class DataCollectionFlag {
    public final boolean enabled;

    public DataCollectionFlag(Context context, String str) {
        Context storageContext = StorageContexts.storageContext(context);
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences sharedPreferences = storageContext.getSharedPreferences("com.google.firebase.common.prefs:" + str, 0);
        boolean dataCollectionEnabled = true;
        // A stored preference wins; otherwise fall back to the manifest meta-data, then to enabled.
        if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
            dataCollectionEnabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                PackageManager packageManager = storageContext.getPackageManager();
                if (packageManager != null) {
                    // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null
                    // and the manifest value would never be read.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(storageContext.getPackageName(), 128);
                    if (applicationInfo != null) {
                        BaseBundle bundle = applicationInfo.metaData;
                        if (bundle != null && bundle.containsKey("firebase_data_collection_default_enabled")) {
                            // An explicit false in either source turns collection off. If neither
                            // source holds the key, the value stays true.
                            dataCollectionEnabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        this.enabled = dataCollectionEnabled;
    }
}
