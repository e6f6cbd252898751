/*
 * A key/value option for chooser lists that keeps plain key and value fields plus a JSON mirror of
 * the form {"key": ..., "value": ...}. setKey and setValue write the JSON object when one exists
 * and then the field, which keeps the two in step. The no-argument constructor leaves jsonObject
 * null, so its setters update the fields only. writeToParcel emits key, value and the JSON text,
 * which is "{}" when there is no object.
 */
package com.pelnelio.scm.module.registration.model

import android.os.Parcel
import com.pelnelio.scm.application.chooser.OptionItem
import org.json.JSONException
import org.json.JSONObject
import registration.ContactTypeCreator

class ContactType() : OptionItem() {

    private var key: String = ""
    private var value: String = ""
    private var jsonObject: JSONObject? = null

    constructor(
        key: String,
        value: String
    ) : this() {
        // jsonObject is still null at this point, so these calls set only the fields; the puts
        // below fill the new JSON object.
        setKey(key)
        setValue(value)
        jsonObject = JSONObject()
        try {
            jsonObject!!.put("key", key)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (jsonObject != null) {
            try {
                jsonObject!!.put("value", value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun getLabel() = value


    override fun getKey() = key


    override fun getDescription() = ""

    override fun describeContents(): Int {
        return 0
    }

    override fun getSubtitle(): String {
        return ""
    }

    fun getKeyName(): String {
        return key
    }

    fun getValueName(): String {
        return value
    }

    /**
     * Whatever reads this parcel must take the three strings in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
        parcel.writeString(jsonObject?.toString() ?: "{}")
    }

    fun setValue(value: String) {
        if (jsonObject != null) {
            try {
                jsonObject!!.put("value", value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        this.value = value
    }

    fun setKey(key: String) {
        if (jsonObject != null) {
            try {
                jsonObject!!.put("key", key)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        this.key = key
    }

    companion object {
        @JvmField
        val CREATOR = ContactTypeCreator()
    }

    fun getJsonObject(): JSONObject? {
        return jsonObject
    }

    /**
     * Replacing the object does not touch the key and value fields; later setters write into the
     * new object.
     */
    fun setJsonObject(jsonObject: JSONObject?) {
        this.jsonObject = jsonObject
    }
}
