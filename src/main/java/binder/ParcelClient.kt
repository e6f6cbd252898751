package binder

import android.os.IBinder
import android.os.Parcel

/**
 * The client side of a binder interface: parcels start with the interface [descriptor], and the
 * transact helpers send them to [remote] (two-way ones read the reply's exception header).
 */
open class ParcelClient(val remote: IBinder, private val descriptor: String) {
    fun obtainParcel(): Parcel {
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(descriptor)
        return parcel
    }

    fun obtainData(): Parcel = obtainParcel()

    fun obtainInterfaceParcel(): Parcel = obtainParcel()

    /** Sends [data] with [code] and waits for the reply; [data] is recycled. */
    fun transact(data: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    fun transactChecked(data: Parcel, code: Int) = transact(data, code)

    /** Sends [data] with [code] one-way (no reply); [data] is recycled. */
    fun transactOneway(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
