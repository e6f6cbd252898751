/*
 * Holds one mailing address as separate form fields and converts it to and from the JSON objects
 * used by address validation. fromJson fills the fields from an object and picks where address1 to
 * address3 go by addressType; toJson writes them back by the same type. getFormattedAddress builds
 * a one-line display text from the same fields. Type 1 keeps a PO box in poBox, and type 2 keeps
 * two lines in street joined by a zero-width space. Other types use houseNumber, street and
 * apartmentNumber.
 */
package com.pelnelio.scm.module.service.model

import app.collections.ListUtils
import app.util.AppUtils
import app.util.FormDataUtils
import org.json.JSONObject
import text.StringExtensions
import text.StringUtils

class ValidateMailingAddressData {
    var addressType: String = "0"
    var selectedLine: String? = ""
    var region: String = ""
    var postalCode: String = ""
    var poBox: String = ""
    var city: String = ""
    var street: String = ""
    var apartmentNumber: String = ""
    var houseNumber: String = ""
    var country: String = ""
    var isChecked: Boolean = false
    var selLine: String = ""
    var rangeLow: String = ""
    var rangeHigh: String = ""
    var description: String = ""
    /**
     * Only fromJson sets this, and it stores the object that was read. Reading it on an instance
     * made with the constructor throws UninitializedPropertyAccessException.
     */
    lateinit var jsonObject: JSONObject

    fun getFormattedAddress(): String {
        val _addressType = AppUtils.parseIntOrDefault(0, addressType)
        val address1: String = if (_addressType == 1) {
            if (poBox.isNotEmpty()) {
                "$poBox "
            } else {
                ""
            }
        } else {
            if (houseNumber.isNotEmpty()) {
                "$houseNumber "
            } else {
                ""
            }
        }
        // The apartment number follows the street only when a street exists. With street "Main"
        // and no apartment this gives "Main , ", and the cleanup below turns " ," into ",".
        val streetName = if (street.isNotEmpty()) {
            "$street $apartmentNumber, "
        } else {
            ""
        }
        val cityName: String = if (city.isNotEmpty()) "$city, " else ""
        val stateName = "$region "
        
        // For type 3 the postal code is used as given. Every other type passes it through the
        // #####-#### template.
        val pinCode = if(AppUtils.parseIntOrDefault(0, addressType) == 3){
            postalCode
        } else {
            FormDataUtils.formatWithTemplate(postalCode, "#####-####")
        }
        
        val address = "$address1$streetName$cityName$stateName$pinCode"
        return StringExtensions.trim(StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(address, ", ,", ",", false), ", ,", ",", false),
            " ,", ",", false), "  "," ", false)).toString()
    }

    /** The address on one line (getFormattedAddress), as the address check dialog highlights it. */
    val fullAddress: String get() = getFormattedAddress()

    fun toJsonObject(): JSONObject = toJson()

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("addressType", AppUtils.parseIntOrDefault(0, addressType))
            put("city", city)
            put("state", region)
            // An empty country is sent as USA.
            put("country", if (country.isEmpty()) "USA" else country)
            put("postalCode", postalCode)
            put("inCareOf", "")
            
            // A type outside 0 to 3 writes no address lines at all.
            when (AppUtils.parseIntOrDefault(0, addressType)) {
                0 -> {
                    put("address1", houseNumber)
                    put("address2", street)
                    put("address3", apartmentNumber)
                }
                1 -> {
                    put("address1", poBox)
                    put("address2", "")
                    put("address3", "")
                }
                2 -> {  // street holds address1 and address3 joined by a zero-width space
                    // fromJson joins the two lines with a space before the separator, so the first
                    // part carries a trailing space into normalize. The second part becomes
                    // address3.
                    put("address1", AppUtils.normalize(ListUtils.first(StringExtensions.split(street, arrayOf("\u200b")))))
                    put("address2", "")
                    put("address3", AppUtils.normalize(ListUtils.elementAt(1, StringExtensions.split(street, arrayOf("\u200b")))))
                }
                3 -> {
                    put("address1", houseNumber)
                    put("address2", street)
                    put("address3", apartmentNumber)
                }
            }
        }
    }

    companion object {
        /**
         * One candidate of the mailing address validation (VALIDATE_ADDRESS): the address lines as
         * toJson writes them, plus the house number range the candidate covers. A missing object
         * gives an empty street address.
         */
        /** Same as fromJson (an empty address for null). */
        @JvmStatic
        fun create(json: JSONObject?): ValidateMailingAddressData = fromJson(json)

        @JvmStatic
        fun fromJson(json: JSONObject?): ValidateMailingAddressData {
            // A null input counts as an empty object, so every field takes the opt default: type 0
            // and empty strings.
            val obj = json ?: JSONObject()
            return ValidateMailingAddressData().apply {
                jsonObject = obj
                addressType = obj.optInt("addressType", 0).toString()
                city = obj.optString("city")
                region = obj.optString("state")
                postalCode = obj.optString("postalCode")
                country = obj.optString("country")
                // Every type except 1 and 2, including 3, reads address1 to address3 into house
                // number, street and apartment. This matches what toJson writes for types 0 and 3.
                if (addressType == "1") {
                    poBox = obj.optString("address1")
                } else if (addressType == "2") {
                    val line3 = obj.optString("address3")
                    // When address3 is empty, street holds address1 alone, with no separator.
                    street = if (line3.isEmpty()) obj.optString("address1") else obj.optString("address1") + " \u200b" + line3
                } else {
                    houseNumber = obj.optString("address1")
                    street = obj.optString("address2")
                    apartmentNumber = obj.optString("address3")
                }
                // The range and description come only from the response; toJson never writes them.
                rangeLow = obj.optString("rangeLow")
                rangeHigh = obj.optString("rangeHigh")
                description = obj.optString("description")
            }
        }
    }

}
