/*
 * Turns a JSON array of country objects into SCMCountry values, and rebuilds an SCMCountry from a
 * parcel. parseCountries keeps, in array order, only the entries that are JSON objects with a code
 * and a name that pass StringHelper.hasValue. createFromParcel reads back two strings.
 */
package app.common

import app.util.StringHelper

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.module.common.model.SCMCountry

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object CountryParcelCreator : Parcelable.Creator<SCMCountry> {
    fun parseCountries(countryArray: JSONArray): ArrayList<SCMCountry> {
        val countryList = ArrayList<SCMCountry>()
        val length = countryArray.length()
        for (i in 0 until length) {
            val countryJSONString = countryArray.optString(i)
            // Each entry is read as text and parsed again, so strings, numbers and nested arrays
            // are skipped and only objects reach getJSONObject.
            if (JSONTokener(countryJSONString).nextValue() is JSONObject) {
                val countryJSONObject = countryArray.getJSONObject(i)
                if (StringHelper.hasValue(countryJSONObject.optString("countryCode")) &&
                    StringHelper.hasValue(countryJSONObject.optString("countryName"))
                ) {
                    val countryCode = countryJSONObject.optString("countryCode")
                    val countryDescription = countryJSONObject.optString("countryName")
                    val country = SCMCountry(countryCode, countryDescription)
                    countryList.add(country)
                }
            }
        }
        return countryList
    }

    override fun createFromParcel(`in`: Parcel): SCMCountry {
        // The code is read before the name, and a null string becomes empty, so the result never
        // holds null.
        val countryCode = `in`.readString() ?: ""
        val countryName = `in`.readString() ?: ""
        return SCMCountry(countryCode, countryName)
    }

    override fun newArray(size: Int): Array<SCMCountry?> {
        return arrayOfNulls(size)
    }
}
