package wrappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The package manager of a context, as app.connection.ConnectionTracker asks it (flags first).
 */
public final class PackageInfoHelper {
    private final Context context;

    private PackageInfoHelper(Context context) {
        this.context = context;
    }

    public static PackageInfoHelper packageManager(Context context) {
        return new PackageInfoHelper(context);
    }

    /** The application info of [packageName]; throws when the package is not installed. */
    public ApplicationInfo getApplicationInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
