package app.outage2

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import clustering.MapItem

/**map item for a service location, shown with a title and a snippet*/
class ServiceItemListCreator : MapItem, Parcelable, Comparable<ServiceItemListCreator> {
    var locationId: Long = 0
    var address1: String = ""
    /**
     * Default coordinates are used until parsing or unparcelling sets them.
     */
    var latitude: Double = 28.535517
    var longitude: Double = 77.391029
    var description: String = ""
    var address2: String = ""
    var city: String = ""
    var state: String = ""
    var postalCode: String = ""

    /**
     * return the latlng of this location
     * @return LatLng
     */
    override fun getLatLng(): LatLng = LatLng(latitude, longitude)

    /**
     * returns the description
     * @return the description of this location
     */
    override fun getSnippet(): String = description

    /**
     * return the title of this location
     * @return the first address line
     */
    override fun getTitle(): String = address1


    /**
     * Sorts by the first address line, case-sensitively.
     */
    override fun compareTo(other: ServiceItemListCreator): Int = address1.compareTo(other.address1)


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is the read order in ServiceItemCreator, so change both together.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeLong(locationId)
        parcel.writeString(address1)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(description)
        parcel.writeString(address2)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(postalCode)
    }

    companion object {
        @JvmField
        val CREATOR = ServiceItemCreator()
    }
}
