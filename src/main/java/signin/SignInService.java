/*
 * Binder interface exposing a version number and a wrapped configuration object.
 */
package signin;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface SignInService extends IInterface {
    int getVersion();

    IObjectWrapper getConfig();
}
