package app.form

import app.model3.JsonParse
import com.pelnelio.scm.module.registration.model.ContactType
import com.pelnelio.scm.module.registration.model.Country
import org.json.JSONObject

/**
 * The answer of a phone (or other JSON-valued input) field of the dynamic form, stored in the field
 * as {"value": "5551234567", "contactType": {"key", "value"}, "country": {"name", "dial_code", "code"}}.
 * number, phoneNumber, value and text are the entered text; json, data, content and fourth the JSON
 * to store, kept in step with every change.
 */
class PhoneInput(val json: JSONObject) {

    val data: JSONObject get() = json
    val content: JSONObject get() = json
    val fourth: JSONObject get() = json

    var number: String
        get() = json.optString("value")
        set(v) {
            json.put("value", v)
        }

    val phoneNumber: String get() = number
    val first: String get() = number
    val value: String get() = number
    val text: String get() = number

    var contactType: ContactType? = json.optJSONObject("contactType")?.let {
        ContactType(it.optString("key"), it.optString("value"))
    }
        set(v) {
            field = v
            if (v == null) json.remove("contactType") else json.put("contactType", JSONObject().put("key", v.getKeyName()).put("value", v.getValueName()))
        }

    var country: Country? = json.optJSONObject("country")?.let { JsonParse.parseCountry(it) }
        set(v) {
            field = v
            if (v == null) json.remove("country") else json.put("country", v.getJsonObject() ?: JSONObject())
        }

    fun applyValue(text: String?) {
        number = text.orEmpty()
    }

    fun updatePhoneNumber(text: String?) = applyValue(text)
    fun setPhoneNumber(text: String?) = applyValue(text)
    fun setText(text: String?) = applyValue(text)
    fun updateText(text: String?) = applyValue(text)

    companion object {
        /** Reads an answer from the stored text; blank or malformed text is an empty answer. */
        @JvmStatic
        fun parse(text: String?): PhoneInput = PhoneInput(
            try {
                JSONObject(if (text.isNullOrBlank()) "{}" else text)
            } catch (e: Exception) {
                JSONObject()
            }
        )
    }
}
