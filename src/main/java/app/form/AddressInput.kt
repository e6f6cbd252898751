package app.form

import app.account.model.AccountDetails
import org.json.JSONObject

/**
 * The answer of an address field of the dynamic form (address search, service address, map
 * address): the text typed and the address picked, stored in the field as
 * {"enteredText": "...", "propertyAddress": {service address keys}}. account and first are the
 * picked address; json and data the JSON to store.
 */
class AddressInput(private var searchText: String = "", private var selected: AccountDetails? = null) {

    val account: AccountDetails? get() = selected
    val first: AccountDetails? get() = selected
    val value: AccountDetails? get() = selected
    val json: JSONObject get() = getSelectedJson()
    val data: JSONObject get() = getSelectedJson()

    fun setSearchText(text: String?) {
        searchText = text.orEmpty()
    }

    fun setAddressText(text: String?) = setSearchText(text)

    fun getSelectedText(): String = searchText

    fun setSelected(address: AccountDetails?) {
        selected = address
    }

    fun setAddress(address: AccountDetails?) = setSelected(address)

    fun updateAddress(address: AccountDetails?) = setSelected(address)

    /** Picks the address and shows its one-line form as the typed text. */
    fun applyAddress(address: AccountDetails?) {
        selected = address
        searchText = address?.fullAddress.orEmpty()
    }

    fun getSelectedJson(): JSONObject = JSONObject().apply {
        put("enteredText", searchText)
        selected?.let { put("propertyAddress", addressJson(it)) }
    }

    companion object {
        /** One service address under the keys the server's address JSON uses. */
        @JvmStatic
        fun addressJson(a: AccountDetails): JSONObject = JSONObject()
            .put("serviceAddress", a.serviceLabelValue)
            .put("address1", a.addressLine1)
            .put("address2", a.addressLine2)
            .put("accountType", a.type)
            .put("state", a.stateInitials)
            .put("city", a.city)
            .put("zip", a.zip)
            .put("zipCode", a.zipCode)
            .put("country", a.country)
            .put("latitude", a.latitude)
            .put("longitude", a.longitude)
            .put("premiseNumber", a.premiseNumber)
            .put("accountNumber", a.accountNumber)

        /** Reads a service address; null gives null. */
        @JvmStatic
        fun parseAddress(json: JSONObject?): AccountDetails? = json?.let {
            AccountDetails().apply {
                rawData = it
                serviceLabelValue = it.optString("serviceAddress")
                addressLine1 = it.optString("address1")
                addressLine2 = it.optString("address2")
                type = it.optString("accountType")
                stateInitials = it.optString("state")
                city = it.optString("city")
                zip = it.optString("zip")
                zipCode = it.optString("zipCode")
                country = it.optString("country")
                latitude = it.optString("latitude")
                longitude = it.optString("longitude")
                premiseNumber = it.optString("premiseNumber")
                accountNumber = it.optString("accountNumber")
            }
        }

        /** Reads an answer from the stored text; blank or malformed text is an empty answer. */
        @JvmStatic
        fun parse(text: String?): AddressInput {
            val obj = try {
                JSONObject(if (text.isNullOrBlank()) "{}" else text)
            } catch (e: Exception) {
                JSONObject()
            }
            return AddressInput(obj.optString("enteredText"), parseAddress(obj.optJSONObject("propertyAddress")))
        }
    }
}
