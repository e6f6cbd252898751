package errors

import android.os.RemoteException

/** A remote call failed (the RemoteException, unchecked). */
class RemoteCallException(cause: RemoteException) : RuntimeException(cause)
