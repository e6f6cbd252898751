package A3

import android.os.IBinder

/** A map's projection service proxy (A4.a_2 over IProjectionDelegate). */
open class c_2(remote: IBinder) : A4.a_2(remote, "com.google.android.gms.maps.internal.IProjectionDelegate")
