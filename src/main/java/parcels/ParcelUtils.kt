package parcels

import android.os.IInterface
import android.os.Parcel

/** Writes binder objects into the parcels of a Play services call (KmlStyleParser.getRenderer). */
object ParcelUtils {
    @JvmStatic
    fun writeObject(parcel: Parcel, value: IInterface?) {
        parcel.writeStrongBinder(value?.asBinder())
    }
}
