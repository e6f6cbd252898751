package maps

/** A failed call into the Maps service, rethrown unchecked (the Maps SDK's RuntimeRemoteException). */
typealias RemoteCallException = com.google.android.gms.maps.model.RuntimeRemoteException
