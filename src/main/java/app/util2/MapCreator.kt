package app.util2

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The client side of the maps module's creator binder (KmlStyleParser.getRenderer): a call is a
 * parcel that starts with the interface token (createParcel), sent by its code with a reply read
 * back (transact) or dropped (send).
 */
open class MapCreator(private val remote: IBinder, private val descriptor: String, val kind: Int) : IInterface {
    override fun asBinder(): IBinder = remote

    fun createParcel(): Parcel = Parcel.obtain().also { it.writeInterfaceToken(descriptor) }

    /** Sends [data] (recycled here) as call [code]; the caller reads and recycles the reply. */
    fun transact(data: Parcel, code: Int): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } catch (e: RuntimeException) {
            reply.recycle()
            throw e
        } finally {
            data.recycle()
        }
        return reply
    }

    fun send(data: Parcel, code: Int) {
        transact(data, code).recycle()
    }
}
