/*
 * Models one store shown as a map item, with address, per-weekday hours, contact fields and
 * coordinates. When parceled it sends only its source JSON. StoreCreator then rebuilds every field
 * from that text on the receiving side.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import clustering.MapItem
import org.json.JSONObject

class Store() : MapItem, Parcelable {

    /**
     * The JVM names differ from getTitle because the property getter would otherwise clash with
     * the MapItem override below.
     */
    @get:JvmName("titleValue")
    @set:JvmName("titleValue")
    var title: String = ""
    var distance: String = ""
    var address1: String = ""
    var zipcode: String = ""
    var city: String = ""
    var state: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var monday : String = ""
    var tuesday : String = ""
    var wednesday : String = ""
    var thursday : String = ""
    var friday : String = ""
    var saturday : String = ""
    var sunday : String = ""
    var index: Int = 0
    var email: String? = null
    var primaryPhoneNumber: String? = null
    var rawJson: JSONObject? = null

    override fun getTitle(): String = title

    /** The marker's label, as the location sheet reads it. */
    @get:JvmName("indexLabelValue")
    val indexLabel: String get() = getIndexLabel()

    override fun getLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun getIndexLabel(): String {
        // Labels up to 999 show the number itself, so 42 gives "42". An index of 1000 or more
        // gives "999+".
        return if (index < 1000) index.toString() else "999+"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return address1 + ", " + city + ", " + state + " " + zipcode
    }

    /**
     * Only rawJson is written, so index and any field changed after parsing return as parseStore
     * derives them from the JSON. A null rawJson is sent as an empty object.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rawJson?.toString() ?: "{}")
    }

    companion object CREATOR : Parcelable.Creator<Store> {
        override fun createFromParcel(parcel: Parcel): Store {
            return StoreCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<Store?> {
            return arrayOfNulls(size)
        }
    }
}
