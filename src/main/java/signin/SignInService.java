package signin;

import android.os.IInterface;

import remote.RemoteObject;

/**
 * Binder interface exposing a version number and a config object.
 */
public interface SignInService extends IInterface {
    int getVersion();

    RemoteObject getConfig();
}
