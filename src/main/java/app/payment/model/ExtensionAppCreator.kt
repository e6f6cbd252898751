/*
 * Parcelable.Creator for ExtensionApp: delegates each read to the Parcel constructor and makes
 * null-filled arrays.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable

class ExtensionAppCreator : Parcelable.Creator<ExtensionApp> {
    override fun createFromParcel(parcel: Parcel): ExtensionApp = ExtensionApp(parcel)

    override fun newArray(size: Int): Array<ExtensionApp?> = arrayOfNulls<ExtensionApp?>(size)
}
