/*
 * Rebuilds a TokenDetail from a parcel in the order writeToParcel used, then reorders the values
 * for the constructor.
 */
package app.common

import android.os.Parcel
import android.os.Parcelable

object TokenDetailCreator : Parcelable.Creator<TokenDetail> {
    override fun createFromParcel(parcel: Parcel): TokenDetail {
        val accessToken = parcel.readString()
        val refreshToken = parcel.readString()
        val expiresIn = parcel.readInt()
        val defaultPersona = parcel.readInt()
        // A null token string throws NullPointerException here.
        return TokenDetail(accessToken!!, expiresIn, defaultPersona, refreshToken!!)
    }

    override fun newArray(size: Int): Array<TokenDetail?> {
        return arrayOfNulls(size)
    }
}
