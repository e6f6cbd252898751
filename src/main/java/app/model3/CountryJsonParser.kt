/*
 * Builds a Country from a JSON object by reading name, dial_code and code, or from a Parcel. It
 * also acts as a Parcelable creator that allocates null-filled arrays.
 */
package app.model3

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.module.registration.model.Country
import org.json.JSONObject

object JsonParse : Parcelable.Creator<Country> {
    @JvmStatic
    fun parseCountry(json: JSONObject?): Country {
        // A null json is read as an empty object, so each field becomes the empty string through
        // optString.
        val source = json ?: JSONObject()
            return Country().apply {
                setJsonObject(source)
                setName(source.optString("name"))
                setDialCode(source.optString("dial_code"))
                setCode(source.optString("code"))
            }
    }

    override fun createFromParcel(parcel: Parcel): Country {
        return Country(parcel)
    }

    override fun newArray(size: Int): Array<Country?> {
        return arrayOfNulls(size)
    }
}
