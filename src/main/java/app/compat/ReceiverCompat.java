/*
 * Registers broadcast receivers while honoring a not-exported flag, and starts foreground services
 * directly through the context.
 */
package app.compat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import resources.ResourceUtils;

public abstract class ReceiverCompat {

  public static Intent registerReceiverCompat(
    Context context, BroadcastReceiver receiver, IntentFilter filter,
    String permission, Handler handler, int flags
  ) {
    String permissionName;
    Context context2 = context;
    BroadcastReceiver broadcastReceiver = receiver;
    IntentFilter intentFilter = filter;
    String str = permission;
    Handler handler2 = handler;
    int i = flags;
      Intent registered;
    // Bit 4 is the not-exported receiver flag. When it is set and no permission is given,
    // registration requires the app's own DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION and throws if
    // it is not granted. Otherwise only bit 1 of the flags is passed on. For example, flags 5 with
    // a null permission takes the permission path, while flags 5 with a permission registers with
    // flags 1.
    if ((i & 4) == 0 || str != null) {
      registered = context2.registerReceiver(broadcastReceiver, intentFilter, str, handler2, i & 1);
    } else {
      permissionName = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
      if (androidx.core.content.PermissionChecker.checkSelfPermission(context, permissionName) != 0) {
        throw new RuntimeException(ResourceUtils.concat("Permission ", permissionName, " is required by your application to receive broadcasts, please add it to your manifest"));
      } else {
        registered = context2.registerReceiver(broadcastReceiver, intentFilter, permissionName, handler2);
      }
    }
    return registered;
  }

  public static ComponentName startForegroundServiceCompat(Context context, Intent service) {
    return context.startForegroundService(service);
  }
}
