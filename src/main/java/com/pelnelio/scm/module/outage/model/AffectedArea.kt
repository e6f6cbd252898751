/*
 * A Parcelable value for one area affected by an outage: coordinates, zip code, location text, a
 * location type and a string map. writeToParcel writes the fields in a fixed order and the Parcel
 * constructor reads them back in that same order, with the map sent as a count followed by
 * key/value pairs. equals and hashCode both cover all six constructor fields.
 */
package com.pelnelio.scm.module.outage.model

import app.util.AppUtils
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

class AffectedArea(
    val lat: Double,
    val long: Double,
    private val zipCode: String,
    private val location: String,
    private val locationType: Int,
    private val extension: Map<String,String>
) : Parcelable {

    /**
     * Built from lat and long when the object is constructed. It is not parcelled; the constructor
     * rebuilds it from the two doubles.
     */
    private val position: LatLng = LatLng(lat, long)

     /**
      * Null strings are passed through AppUtils.nonNullString. The map starts empty and is filled
      * in the body, which runs after the primary constructor.
      */
     constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        AppUtils.nonNullString(parcel.readString()),
        AppUtils.nonNullString(parcel.readString()),
        parcel.readInt(),
        mutableMapOf<String,String>()
    ) {
         // This is the pair count that writeToParcel writes just before the entries.
         val listLeng=parcel.readInt()
         for (i in 0 until listLeng) {
            // the map handed to the primary constructor above is mutable
            (extension as MutableMap<String, String>).put(
                AppUtils.nonNullString(parcel.readString()), AppUtils.nonNullString(
                    parcel.readString()
                )
            )
        }

    }

    /**
     * The order must match the Parcel constructor exactly. For example, swapping zipCode and
     * location on only one side would swap their values when the object is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(long)
        parcel.writeString(zipCode)
        parcel.writeString(location)
        parcel.writeInt(locationType)
        parcel.writeInt(extension.size)
        for (item in extension){
            parcel.writeString(item.key)
            parcel.writeString(item.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AffectedArea) return false

        // Double.compareTo uses a total order, so NaN equals NaN and 0.0 differs from -0.0, which
        // matches Double.hashCode.
        if (lat.compareTo(other.lat) != 0) return false
        if (long.compareTo(other.long) != 0) return false
        if (zipCode != other.zipCode) return false
        if (location != other.location) return false
        if (locationType != other.locationType) return false
        if (extension != other.extension) return false

        return true
    }

    /**
     * The usual 31-multiplier hash over the same six fields that equals compares, so equal areas
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = lat.hashCode()
        result = 31 * result + long.hashCode()
        result = 31 * result + zipCode.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + locationType
        result = 31 * result + extension.hashCode()
        return result
    }

    override fun toString(): String {
        return "AffectedArea(lat=$lat, long=$long, zipCode=$zipCode, location=$location, locationType=$locationType, extension=$extension)"
    }

    /**
     * Android finds the creator through the static CREATOR field, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<AffectedArea> {
        override fun createFromParcel(parcel: Parcel): AffectedArea {
            return AffectedArea(parcel)
        }

        override fun newArray(size: Int): Array<AffectedArea?> {
            return arrayOfNulls(size)
        }
    }

}
