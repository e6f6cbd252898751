package delegates

import android.os.Parcel

/** A remote settings service: a new data parcel, and the call that sends it under a code. */
interface RemoteSettingsDelegate {
    fun newData(): Parcel
    fun send(parcel: Parcel, code: Int)
}
