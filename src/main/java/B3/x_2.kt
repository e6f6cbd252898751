package B3

/** A map's visible region (the four corners and bounds of the camera view). */
typealias x_2 = com.google.android.gms.maps.model.VisibleRegion

/** A remote map call that failed. */
typealias q = com.google.android.gms.maps.model.RuntimeRemoteException
