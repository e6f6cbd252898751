/*
 * A country option whose label is the name, whose key is the code and whose description pairs the
 * name with the dial code. The parcel constructor and writeToParcel use the same order: name, dial
 * code, code, then the JSON text. Missing strings read back as empty, and a missing JSON object is
 * written as "{}", so after a round trip it becomes an empty JSONObject rather than null.
 */
package com.pelnelio.scm.module.registration.model

import android.os.Parcel
import com.pelnelio.scm.application.chooser.OptionItem
import org.json.JSONObject
import app.model3.CountryCreator

class Country() : OptionItem() {

    private var name: String = "";
    private var dial_code: String = "";
    private var code: String = "";
    private var jsonObject: JSONObject? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString() ?: ""
        dial_code = parcel.readString() ?: ""
        code = parcel.readString() ?: ""
        val jsonObjectString = parcel.readString() ?: "{}"
        // JSONObject(String) throws JSONException on malformed text; text written by writeToParcel
        // is either an object's toString output or "{}".
        jsonObject = JSONObject(jsonObjectString)
    }

    override fun getLabel() = name

    /**
     * For example, name "Kenya" and dial code "+254" give "Kenya (+254)".
     */
    override fun getDescription() = "$name (${dial_code})"

    override fun getSubtitle(): String {
        return ""
    }

    override fun getKey(): String {
        return code
    }

    fun getCountryCode(): String {
        return code
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(dial_code)
        dest.writeString(code)
        dest.writeString(jsonObject?.toString() ?: "{}")
    }

    companion object {
        @JvmField
        val CREATOR = CountryCreator()
    }

    fun getJsonObject(): JSONObject? {
        return jsonObject
    }

    fun getName(): String {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    /**
     * These setters leave jsonObject untouched, so it can differ from the fields.
     */
    fun setDialCode(dial_code: String) {
        this.dial_code = dial_code
    }

    fun setCode(code: String) {
        this.code = code
    }

    fun setJsonObject(jsonObject: JSONObject?) {
        this.jsonObject = jsonObject
    }
}
