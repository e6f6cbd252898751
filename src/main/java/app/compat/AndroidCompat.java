/*
 * Compatibility helpers that choose an API path by SDK level or by cache state. The permission
 * checks treat notifications specially before API 33 and combine a runtime permission with its
 * app-op. The ColorStateList lookup keeps parsed XML results in FontLoader's shared weak-keyed
 * map, keyed by resources and theme and then by resource id. It takes FontLoader's lock twice:
 * once to read or evict an entry and once to store a newly inflated list, so XML parsing runs
 * outside the lock. The Parcelable extra read uses the typed getter from API 34 and a type check
 * before that.
 */
package app.compat;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import app.permission.AppOpsHelper;
import app.permission.NotificationManagerWrapper;
import app.permission.NotificationPermissionHelper;
import app.permission.PermissionOpsHelper;

import app.res.ColorStateListEntry;
import app.res.ColorStateListFallback;
import app.res.ColorStateListInflater;
import app.res.FontLoader;
import app.res.ResourcesCacheKey;

import java.util.Objects;
import java.util.WeakHashMap;

public abstract class AndroidCompat {
    public static final Object placeholder = null;

    /**
     * Returns 0 when granted and -1 when denied, the PackageManager grant values. Below API 33,
     * POST_NOTIFICATIONS is not a runtime permission, so the answer is whether notifications are
     * enabled for the app. Otherwise it is checked against this process's own pid and uid. A null
     * permission throws before any lookup.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            NotificationManagerWrapper notificationManagerWrapper = new NotificationManagerWrapper(context);
            return NotificationPermissionHelper.areNotificationsEnabled(notificationManagerWrapper.notificationManager) ? 0 : -1;
        }
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        return context.checkPermission(permission, myPid, myUid);
    }

    /**
     * Returns -1 when the permission itself is denied. It returns 0 when the permission is granted
     * and either has no app-op or the op mode is 0 (allowed). It returns -2 for any other op mode,
     * for example a granted location permission whose op the user has set to ignore.
     */
    public static int checkPermissionAndOp(Context context, String permission) {

        int currentPid = android.os.Process.myPid();
        int currentUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int permissionState = context.checkPermission(permission, currentPid, currentUid);
        if (permissionState == -1) {
            return -1;
        } else {
            String opName = PermissionOpsHelper.permissionToOp(permission);
            if (opName == null) {
                return 0;
            } else {
                // Without a package name from the context, the first package sharing this uid is
                // used, and a uid with no packages counts as denied.
                if (packageName == null) {
                    String[] packages = context.getPackageManager().getPackagesForUid(currentUid);
                    if (packages == null || packages.length <= 0) {
                        return -1;
                    }
                    packageName = packages[0];
                }

                int callingUid = android.os.Process.myUid();
                String currentPackageName = context.getPackageName();

                int opMode;
                // For the app's own package, the op is checked first for the Binder calling uid.
                // Only if that passes is it checked again for this uid under the op package name,
                // so both must allow it. Any other package goes through a proxy op note instead.
                if (callingUid == currentUid && Objects.equals(currentPackageName, packageName)) {
                    AppOpsManager appOpsManager = AppOpsHelper.getAppOpsManager(context);
                    opMode = AppOpsHelper.checkOpNoThrow(appOpsManager, opName, Binder.getCallingUid(), packageName);
                    if (opMode == 0) {
                        int uid = currentUid;
                        String pkg = AppOpsHelper.getOpPackageName(context);
                        opMode = AppOpsHelper.checkOpNoThrow(appOpsManager, opName, uid, pkg);
                    }
                } else {
                    opMode = PermissionOpsHelper.noteProxyOpNoThrow(
                            PermissionOpsHelper.getSystemService(context, AppOpsManager.class), opName, packageName);
                }

                return opMode != 0 ? -2 : 0;
            }
        }
    }

    /**
     * A cached list is reused only while the stored configuration equals the current one and the
     * stored theme hash matches (0 stands for a null theme). A mismatching entry is removed, so a
     * later store can append a fresh one for the same id.
     */
    public static ColorStateList getColorStateListCompat(Context context, int resId) {
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        ResourcesCacheKey key = new ResourcesCacheKey(res, theme);

        Object lock = FontLoader.colorStateCacheLock;
        ColorStateList cached = null;
        synchronized (lock) {
            WeakHashMap<ResourcesCacheKey, SparseArray<ColorStateListEntry>> map = FontLoader.colorStateCache;
            SparseArray<ColorStateListEntry> entries = map.get(key);
            if (entries != null && entries.size() > 0) {
                ColorStateListEntry entry = entries.get(resId);
                if (entry != null) {
                    boolean configMatch = entry.configuration.equals(res.getConfiguration());
                    boolean themeMatch = (theme == null && entry.themeHash == 0) || (theme != null && entry.themeHash == theme.hashCode());
                    if (configMatch && themeMatch) {
                        cached = entry.colorStateList;
                    } else {
                        entries.remove(resId);
                    }
                }
            }
        }

        if (cached != null) {
            return cached;
        }

        // The TypedValue is held per thread, so concurrent callers never overwrite each other's
        // resolved value, and each thread allocates it only once.
        ThreadLocal<TypedValue> threadLocal = FontLoader.typedValue;
        TypedValue value = threadLocal.get();
        if (value == null) {
            value = new TypedValue();
            threadLocal.set(value);
        }
        res.getValue(resId, value, true);

        // Types 28 to 31 are the TypedValue color-int range, so a plain color resource such as
        // #ff0000 skips XML and goes straight to the framework fallback.
        int type = value.type;
        ColorStateList inflated = null;
        // Only non-color resources are inflated from XML
        if (type < 28 || type > 31) {
            XmlResourceParser parser = res.getXml(resId);
            try {
                inflated = ColorStateListInflater.inflate(res, parser, theme);
            } catch (Exception e) {
                // A parse failure leaves inflated null, which routes the request to the framework
                // fallback below rather than failing the call.
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }

        if (inflated != null) {
            // Re-acquire lock to store in cache
            synchronized (FontLoader.colorStateCacheLock) {
                WeakHashMap<ResourcesCacheKey, SparseArray<ColorStateListEntry>> map = FontLoader.colorStateCache;
                SparseArray<ColorStateListEntry> entries = map.get(key);
                if (entries == null) {
                    entries = new SparseArray<>();
                    map.put(key, entries);
                }
                // The entry records the configuration and theme it was built under, so the
                // validity check at the top can detect later changes.
                entries.append(resId, new ColorStateListEntry(inflated, key.resources.getConfiguration(), theme));
            }
            return inflated;
        } else {
            // Leave it to the framework
            return ColorStateListFallback.getColorStateList(res, resId, theme);
        }
    }

    /**
     * From API 34 the class-typed getter is used. Before that the extra is read untyped, and null
     * is returned when it is missing or not an instance of clazz, since isInstance(null) is false.
     */
    public static Object getParcelableExtraCompat(Intent intent, String key, Class clazz) {
        if (Build.VERSION.SDK_INT >= 34) {
            return IntentExtras.getParcelableExtraTyped(intent, key, clazz);
        }
        Parcelable parcelable = intent.getParcelableExtra(key);
        if (clazz.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }
}
