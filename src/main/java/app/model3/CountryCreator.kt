/*
 * Parcelable creator for Country: it rebuilds a Country through its Parcel constructor and
 * allocates null-filled arrays of the requested size.
 */
package app.model3

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.module.registration.model.Country

class CountryCreator : Parcelable.Creator<Country> {
    override fun createFromParcel(parcel: Parcel): Country {
        return Country(parcel)
    }

    override fun newArray(size: Int): Array<Country?> {
        return arrayOfNulls(size)
    }
}
