/*
 * Holds one property address either as plain values or as references to the on-screen text views
 * and layouts that show it, depending on which constructor ran, and builds display strings from
 * the values. The fields are untyped: the no-argument constructor leaves them as strings for
 * callers to fill, while the view constructor stores the views themselves. A private mode records
 * which constructor ran and steers toString. A set of payment-profile names maps onto some of the
 * same fields, so writing through one name changes the other.
 */
package app.binding2

import app.util.AppUtils

import android.widget.LinearLayout
import android.widget.ScrollView

import com.pelnelio.scm.application.widget.SCMTextView

class PropertyAddress {
    /**
     * Set to 1 by the no-argument constructor and 0 by the view constructor; only toString reads
     * it.
     */
    private val mode: Int

    // Essential address
    var streetNumber: Any? = ""
    var streetName: Any? = ""

    // Extended address
    var unitNumber: Any? = ""
    /**
     * Also read and written as lastName; formattedAddress appends it last.
     */
    var unitSuffix: Any? = ""
    var streetSuffix: Any? = ""
    /**
     * Also read and written as firstName; formattedAddress puts it first when it is not empty.
     */
    var streetDirection: Any? = ""

    // Extra address context
    var neighborhood: Any? = ""
    var landmark: Any? = ""
    var notes: Any? = ""

    // Address/ locality
    var cityName: Any? = ""
    var town: Any? = ""
    var county: Any? = ""
    var state: Any? = ""
    var country: Any? = ""
    var postalCode: Any? = ""

    // Address type
    var propertyType: Any? = ""
    var lotNumber: Any? = ""
    var directAddress: Any? = ""

    // Address layout
    var primaryLayout: Any? = ""
    var secondaryLayout: Any? = ""

    constructor() {

        mode = 1
    }

    constructor(
        scrollView: ScrollView,
        primaryLayout: LinearLayout,
        secondaryLayout: LinearLayout,
        streetNumber: SCMTextView,
        streetName: SCMTextView,
        town: SCMTextView,
        state: SCMTextView,
        postalCode: SCMTextView,
        country: SCMTextView,
        unitNumber: SCMTextView,
        neighborhood: SCMTextView,
        cityName: SCMTextView,
        county: SCMTextView,
        lotNumber: SCMTextView,
        propertyType: SCMTextView,
        directAddress: SCMTextView,
        streetDirection: SCMTextView,
        streetSuffix: SCMTextView,
        unitSuffix: SCMTextView,
        landmark: SCMTextView,
        notes: SCMTextView
    ) {

        // From here each field holds the view passed in, not its text, so the String casts in
        // propertyTypeCode and formattedAddress throw ClassCastException on this instance.
        mode = 0

        this.streetNumber = streetNumber
        this.streetName = streetName

        this.unitNumber = unitNumber
        this.unitSuffix = unitSuffix
        this.streetSuffix = streetSuffix
        this.streetDirection = streetDirection

        this.neighborhood = neighborhood
        this.landmark = landmark
        this.notes = notes

        this.cityName = cityName
        this.town = town
        this.county = county
        this.state = state
        this.country = country
        this.postalCode = postalCode

        this.primaryLayout = primaryLayout
        this.secondaryLayout = secondaryLayout

        this.propertyType = propertyType
        this.lotNumber = lotNumber
        this.directAddress = directAddress

    }

    /**
     * Accepts a code, word or digit: "RE", "Residential" or "1" give 1, "PA", "Commercial" or "2"
     * give 2, and anything else, null included, gives -1.
     */
    fun propertyTypeCode(): Int {

        return if (propertyType as String?  == "RE" || propertyType as String?  == "Residential" || propertyType as String?  == "1") {
            1
        } else if (propertyType as String?  == "PA" || propertyType as String?  == "Commercial" || propertyType as String?  == "2") {
            2
        } else -1
    }

    /**
     * Both types start with the street direction, falling back to the city name, then add the
     * street and unit suffixes, each after a space. For example, direction "N", suffix "Ave" and
     * no unit suffix give "N Ave" before AppUtils.notEmptyCHTML.
     */
    fun formattedAddress(): String {

        val addressString = StringBuilder()

        // The type is parsed as an integer with 0 as the default and compared with 1 and 2 below,
        // rather than going through propertyTypeCode.
        val propertyTypeId: Int = AppUtils.parseIntOrDefault(0, propertyType as String?)

        return when (propertyTypeId) {

            1 -> {

                // Street direction, else the city name
                if (AppUtils.notEmpty(streetDirection as String?)) {

                    addressString.append(streetDirection)

                } else {

                    // A null cityName is appended as the text null.
                    addressString.append(cityName)

                }



                // Add the street suffix
                if (AppUtils.notEmpty(streetSuffix as String?)) {

                    addressString.append(" " + streetSuffix)

                }


                // Add the unit suffix
                if (AppUtils.notEmpty(unitSuffix as String?)) {

                    addressString.append(" " + unitSuffix)

                }

                AppUtils.notEmptyCHTML(addressString.toString())

            }

            2 -> {

                // Apply the direct address
                if (AppUtils.notEmpty(directAddress as String?)) {

                    // The direct address passes through notEmptyCHTML here and again with the
                    // whole string at the end.
                    addressString.append(AppUtils.notEmptyCHTML(directAddress as String?))

                } else {

                    // Street direction, else the city name
                    if (AppUtils.notEmpty(streetDirection as String?)) {

                        addressString.append(streetDirection)

                    } else {

                        addressString.append(cityName)

                    }

                    // Add the street suffix
                    if (AppUtils.notEmpty(streetSuffix as String?)) {

                        addressString.append(" " + streetSuffix)

                    }


                    // Add the unit suffix

                    if (AppUtils.notEmpty(unitSuffix as String?)) {

                        addressString.append(" " + unitSuffix)

                    }
                }

                AppUtils.notEmptyCHTML(addressString.toString())

            }
            else -> { "" }

        }
    }

    /**
     * updatePhone and setUserId both write through here, so whichever runs later overwrites the
     * other.
     */
    fun setUnitNumber(unitNumber: String) {

        this.unitNumber = unitNumber
    }

    fun setPropertyType(propertyType: String) {

        this.propertyType = propertyType
    }

    // The payment profile request's names for the fields (BillingFragment2, BankAccountFragment;
    // AutoPayRequestBuilder reads them back as streetDirection/unitSuffix, country, county, unitNumber).
    var customerName = ""
    var displayName = ""
    var accountHolderName: String
        get() = customerName
        set(value) { customerName = value }
    var contactName: String
        get() = displayName
        set(value) { displayName = value }
    /**
     * These getters read through toString, so a null field reads as an empty string.
     */
    var firstName: String
        get() = streetDirection?.toString().orEmpty()
        set(value) { streetDirection = value }
    var lastName: String
        get() = unitSuffix?.toString().orEmpty()
        set(value) { unitSuffix = value }
    var email: String
        get() = country?.toString().orEmpty()
        set(value) { country = value }
    var zipCode: String
        get() = county?.toString().orEmpty()
        set(value) { county = value }

    fun updateAccountType(type: String) = setPropertyType(type)

    fun updatePhone(phone: String) = setUnitNumber(phone)

    fun setUserId(id: String) = setUnitNumber(id)

    /** The account is already in primaryLayout (mapAccountToDetails); nothing else carries it. */
    fun setAccountId(@Suppress("UNUSED_PARAMETER") id: String) {}

    /**
     * In mode 1 it ends with town, lot number, postal code and county, each after a comma and
     * space, and a null field prints as null. Otherwise it falls back to the default Object text.
     */
    override fun toString(): String {

        return  when (mode) {

            1 ->
                (if (AppUtils.isViable("")) "$streetNumber $streetName" else "") + ", $town, $lotNumber, $postalCode, $county"
            else ->
                super.toString()
        }
    }
}
