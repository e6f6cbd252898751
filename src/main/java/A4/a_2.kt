package A4

import android.os.IBinder
import android.os.IInterface

/** A remote service interface: [b] its binder, [c] its interface descriptor. */
open class a_2(@JvmField val b: IBinder, @JvmField val c: String) : IInterface {
    override fun asBinder(): IBinder = b
}
