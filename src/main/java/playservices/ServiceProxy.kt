package playservices

import android.os.IBinder
import android.os.Parcel

/** The remote interface of a Play services service: [obtainData] starts a request, [sendTransaction] sends it one-way. */
class ServiceProxy(private val binder: IBinder, private val descriptor: String) {
    fun obtainData(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun sendTransaction(data: Parcel, code: Int) {
        try {
            binder.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
