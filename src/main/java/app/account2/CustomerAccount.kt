/*
 * Customer account model that Gson fills from JSON and that implements Serializable. Most text
 * fields are stored raw under their JSON names: reads pass the stored value through
 * AppUtils.displayText, and writes store AppUtils.cleanInput of the input. Each such field can be
 * reached three ways: the raw backing var, explicit get/set methods, and a Kotlin property whose
 * accessors delegate to those methods. The address text built by toString and formattedAddress
 * reads the raw fields directly. formattedAddress also depends on the login state held by
 * SessionManager.
 */
package app.account2

import app.payment.model.PaperlessOption
import app.util.AppUtils
import app.util.SessionManager
import com.pelnelio.scm.R
import com.google.gson.annotations.SerializedName
import text.StringUtils
import app.util4.StringResolver
import java.io.Serializable

/**
 * Gson writes the raw* fields directly by reflection and so skips cleanInput; only values written
 * through the setters or properties are cleaned.
 */
class CustomerAccount : Serializable {
    /**
     * Renaming the property accessors with JvmName frees the JVM names getDefaultAccount and
     * setDefaultAccount for the explicit methods below; without it both pairs would compile to the
     * same signatures and clash. The same pattern repeats for the other fields.
     */
    @SerializedName("IsDefaultAccount")
    @get:JvmName("defaultAccountValue") @set:JvmName("defaultAccountValue")
    var defaultAccount: Boolean = false
    fun getDefaultAccount(): Boolean = defaultAccount
    fun setDefaultAccount(value: Boolean) { defaultAccount = value }
    /**
     * These have no SerializedName, but Gson still reads and writes them under their Kotlin field
     * names.
     */
    var isSelected: Boolean = false
    var accountIndex: Int = 0

    @SerializedName("latitude")
    var latitude: Double = 0.0

    @SerializedName("longitude")
    var longitude: Double = 0.0

    @SerializedName("mailingAddress")
    var rawMailingAddress: String = ""
    /**
     * A value written and then read back may differ from what was passed in, because cleanInput
     * runs on the way in and displayText on the way out; the other raw*-backed fields below work
     * the same way.
     */
    fun getMailingAddress(): String = AppUtils.displayText(rawMailingAddress)
    fun setMailingAddress(value: String) { rawMailingAddress = AppUtils.cleanInput(value) }
    /**
     * The property's accessors call the explicit methods, so Kotlin and Java callers get the same
     * conversion on the same backing field.
     */
    var mailingAddress: String
        @JvmName("mailingAddressValue") get() = getMailingAddress()
        @JvmName("mailingAddressValue") set(value) = setMailingAddress(value)

    /**
     * Plain fields like this one are stored and returned unchanged; only the raw*-backed fields
     * are converted.
     */
    @SerializedName("paperlessOption")
    @get:JvmName("paperlessOptionValue") @set:JvmName("paperlessOptionValue")
    var paperlessOption: Int = 0
    fun getPaperlessOption(): Int = paperlessOption
    fun setPaperlessOption(value: Int) { paperlessOption = value }

    @SerializedName("firstName")
    var firstName: String = ""

    @SerializedName("lastName")
    var lastName: String = ""

    var label: String = ""

    var note: String = ""

    var accountRole: String = ""

    @SerializedName("ServiceAccountNumber")
    var rawServiceAccountNumber: String = ""
    fun getServiceAccountNumber(): String = AppUtils.displayText(rawServiceAccountNumber)
    fun setServiceAccountNumber(value: String) { rawServiceAccountNumber = AppUtils.cleanInput(value) }
    var serviceAccountNumber: String
        @JvmName("serviceAccountNumberValue") get() = getServiceAccountNumber()
        @JvmName("serviceAccountNumberValue") set(value) = setServiceAccountNumber(value)

    /** The account number the usage and preference services take: the service account number. */
    val accountNumber: String
        @JvmName("accountNumberValue") get() = getServiceAccountNumber()

    /**
     * Returns the same value as accountNumber; both go through getServiceAccountNumber and so
     * return the displayText form.
     */
    fun getAccountNumber(): String = getServiceAccountNumber()

    @SerializedName("utilityId")
    @get:JvmName("utilityIdValue") @set:JvmName("utilityIdValue")
    var utilityId: String = ""
    fun getUtilityId(): String = utilityId
    fun setUtilityId(value: String) { utilityId = value }

    @SerializedName("customerNumber")
    var rawCustomerNumber: String = ""
    fun getCustomerNumber(): String = AppUtils.displayText(rawCustomerNumber)
    fun setCustomerNumber(value: String) { rawCustomerNumber = AppUtils.cleanInput(value) }
    var customerNumber: String
        @JvmName("customerNumberValue") get() = getCustomerNumber()
        @JvmName("customerNumberValue") set(value) = setCustomerNumber(value)

    @SerializedName("primaryPhoneNumber")
    var rawPrimaryPhoneNumber: String = ""
    fun getPrimaryPhoneNumber(): String = AppUtils.displayText(rawPrimaryPhoneNumber)
    fun setPrimaryPhoneNumber(value: String) { rawPrimaryPhoneNumber = AppUtils.cleanInput(value) }
    var primaryPhoneNumber: String
        @JvmName("primaryPhoneNumberValue") get() = getPrimaryPhoneNumber()
        @JvmName("primaryPhoneNumberValue") set(value) = setPrimaryPhoneNumber(value)

    @SerializedName("primaryPhoneType")
    @get:JvmName("primaryPhoneTypeValue") @set:JvmName("primaryPhoneTypeValue")
    var primaryPhoneType: String = ""
    fun getPrimaryPhoneType(): String = primaryPhoneType
    fun setPrimaryPhoneType(value: String) { primaryPhoneType = value }

    @SerializedName("secondaryPhoneNumber")
    var rawSecondaryPhoneNumber: String = ""
    fun getSecondaryPhoneNumber(): String = AppUtils.displayText(rawSecondaryPhoneNumber)
    fun setSecondaryPhoneNumber(value: String) { rawSecondaryPhoneNumber = AppUtils.cleanInput(value) }
    var secondaryPhoneNumber: String
        @JvmName("secondaryPhoneNumberValue") get() = getSecondaryPhoneNumber()
        @JvmName("secondaryPhoneNumberValue") set(value) = setSecondaryPhoneNumber(value)

    @SerializedName("secondaryPhoneType")
    @get:JvmName("secondaryPhoneTypeValue") @set:JvmName("secondaryPhoneTypeValue")
    var secondaryPhoneType: String = ""
    fun getSecondaryPhoneType(): String = secondaryPhoneType
    fun setSecondaryPhoneType(value: String) { secondaryPhoneType = value }

    @SerializedName("emailAddress")
    var rawEmailAddress: String = ""
    fun getEmailAddress(): String = AppUtils.displayText(rawEmailAddress)
    fun setEmailAddress(value: String) { rawEmailAddress = AppUtils.cleanInput(value) }
    var emailAddress: String
        @JvmName("emailAddressValue") get() = getEmailAddress()
        @JvmName("emailAddressValue") set(value) = setEmailAddress(value)

    @SerializedName("Address1")
    var rawAddress1: String = ""
    fun getAddress1(): String = AppUtils.displayText(rawAddress1)
    fun setAddress1(value: String) { rawAddress1 = AppUtils.cleanInput(value) }
    var address1: String
        @JvmName("address1Value") get() = getAddress1()
        @JvmName("address1Value") set(value) = setAddress1(value)

    @SerializedName("Address2")
    var rawAddress2: String = ""
    fun getAddress2(): String = AppUtils.displayText(rawAddress2)
    fun setAddress2(value: String) { rawAddress2 = AppUtils.cleanInput(value) }
    var address2: String
        @JvmName("address2Value") get() = getAddress2()
        @JvmName("address2Value") set(value) = setAddress2(value)

    @SerializedName("City")
    var rawCity: String = ""
    fun getCity(): String = AppUtils.displayText(rawCity)
    fun setCity(value: String) { rawCity = AppUtils.cleanInput(value) }
    var city: String
        @JvmName("cityValue") get() = getCity()
        @JvmName("cityValue") set(value) = setCity(value)

    @SerializedName("State")
    var rawState: String = ""
    fun getState(): String = AppUtils.displayText(rawState)
    fun setState(value: String) { rawState = AppUtils.cleanInput(value) }
    var state: String
        @JvmName("stateValue") get() = getState()
        @JvmName("stateValue") set(value) = setState(value)

    /**
     * Kept as-is with no conversion, unlike State; the same applies to CountryAbbr and PremiseId.
     */
    @SerializedName("StateAbbr")
    var stateAbbr: String = ""

    @SerializedName("Country")
    var rawCountry: String = ""
    fun getCountry(): String = AppUtils.displayText(rawCountry)
    fun setCountry(value: String) { rawCountry = AppUtils.cleanInput(value) }
    var country: String
        @JvmName("countryValue") get() = getCountry()
        @JvmName("countryValue") set(value) = setCountry(value)

    @SerializedName("CountryAbbr")
    var countryAbbr: String = ""

    @SerializedName("ZipCode")
    var rawZipCode: String = ""
    fun getZipCode(): String = AppUtils.displayText(rawZipCode)
    fun setZipCode(value: String) { rawZipCode = AppUtils.cleanInput(value) }
    var zipCode: String
        @JvmName("zipCodeValue") get() = getZipCode()
        @JvmName("zipCodeValue") set(value) = setZipCode(value)

    @SerializedName("AccountNickName")
    var rawAccountNickName: String = ""
    fun getAccountNickName(): String = AppUtils.displayText(rawAccountNickName)
    /**
     * Takes a nullable value, unlike most setters here, and passes it straight to cleanInput, so
     * what gets stored for null depends on cleanInput.
     */
    fun setAccountNickName(value: String?) { rawAccountNickName = AppUtils.cleanInput(value) }
    var accountNickName: String
        @JvmName("accountNickNameValue") get() = getAccountNickName()
        @JvmName("accountNickNameValue") set(value) = setAccountNickName(value)

    @SerializedName("PremiseNumber")
    var rawPremiseNumber: String = ""
    fun getPremiseNumber(): String = AppUtils.displayText(rawPremiseNumber)
    fun setPremiseNumber(value: String) { rawPremiseNumber = AppUtils.cleanInput(value) }
    var premiseNumber: String
        @JvmName("premiseNumberValue") get() = getPremiseNumber()
        @JvmName("premiseNumberValue") set(value) = setPremiseNumber(value)

    @SerializedName("PremiseId")
    var premiseId: String = ""

    /**
     * These numeric fields default to -1 when the JSON lacks them; accountTypeName then returns
     * "-1" and accountTypeLabel returns the bare address.
     */
    @SerializedName("accountType")
    var accountType: Int = -1

    @SerializedName("customerType")
    var customerType: Int = -1

    @SerializedName("status")
    var status: Int = -1

    @SerializedName("accountId")
    var accountId: Long = -1

    @SerializedName("UserID")
    private var rawUserId: String = ""
    /**
     * Unlike the other raw*-backed fields, the user id is returned without displayText.
     */
    fun getUserId(): String = rawUserId
    fun setUserId(value: String) { rawUserId = AppUtils.cleanInput(value) }
    var userId: String
        @JvmName("userIdValue") get() = getUserId()
        @JvmName("userIdValue") set(value) = setUserId(value)
    /**
     * Stores the value exactly as given, skipping the cleanInput that setUserId applies.
     */
    fun setRawUserId(value: String) { rawUserId = value }

    @SerializedName("customerName")
    var rawCustomerName: String = ""
    fun getCustomerName(): String = AppUtils.displayText(rawCustomerName)
    /**
     * Nullable setter like setAccountNickName; the same holds for setCoAppName.
     */
    fun setCustomerName(value: String?) { rawCustomerName = AppUtils.cleanInput(value) }
    var customerName: String
        @JvmName("customerNameValue") get() = getCustomerName()
        @JvmName("customerNameValue") set(value) = setCustomerName(value)

    @SerializedName("coAppName")
    var rawCoAppName: String = ""
    fun getCoAppName(): String = AppUtils.displayText(rawCoAppName)
    fun setCoAppName(value: String?) { rawCoAppName = AppUtils.cleanInput(value) }
    var coAppName: String
        @JvmName("coAppNameValue") get() = getCoAppName()
        @JvmName("coAppNameValue") set(value) = setCoAppName(value)

    @SerializedName("usagesAccountType")
    var usagesAccountType: String = ""

    /**
     * These three are vals with fixed initial values and no setter.
     */
    val accountPrefix: String = "W"

    val enabled: Boolean = true

    /**
     * formattedAddress returns this value whenever no session is logged in.
     */
    val fallbackAddress: String = ""
    var displayName: String = ""
    var description: String = ""
    var comments: String = ""

    /**
     * Builds the same text as toString, but only while SessionManager reports a login.
     */
    val formattedAddress: String
        get() {
            if (!SessionManager.isLoggedIn()) {
                return fallbackAddress
            }
            val part1 = AppUtils.formatPart(AppUtils.displayText(rawAddress1))
            // Address2 is included only when it has text, and it carries its own trailing comma.
            // With formatted parts "1 Main", "Apt 2", "Town", "ST" and "12345" the result is "1
            // Main,Apt 2, Town, ST 12345"; without Address2 it is "1 Main, Town, ST 12345".
            val part2 = if (AppUtils.hasText(AppUtils.displayText(rawAddress2))) AppUtils.formatPart(AppUtils.displayText(rawAddress2)) + "," else ""
            val part3 = AppUtils.formatPart(AppUtils.displayText(rawCity))
            val part4 = AppUtils.formatPart(AppUtils.displayText(rawState))
            val part5 = AppUtils.formatPart(AppUtils.displayText(rawZipCode))
            // The separators are fixed, so parts that format to empty still leave their commas and
            // spaces in the result.
            return "$part1,$part2 $part3, $part4 $part5"
        }

    /**
     * Both flags make the same comparison of accountRole against "Owner", so exactly one of them
     * is true for any role.
     */
    val notOwner: Boolean
        get() = !StringUtils.equalsIgnoreCase(accountRole, "Owner", true)

    val owner: Boolean
        get() = StringUtils.equalsIgnoreCase(accountRole, "Owner", true)
    fun isOwner(): Boolean = owner
    fun isNotOwner(): Boolean = notOwner

    /**
     * Only mirrors defaultAccount, so it changes whenever setDefaultAccount is called.
     */
    val isDefault: Boolean get() = defaultAccount

    /** Whether the account may download its usage as Green Button data. */
    @SerializedName("isGreenButtonEligible")
    var greenButtonEligible: Boolean = false
    fun isGreenButtonEligible(): Boolean = greenButtonEligible

    /** The services at the account's premise (the service address form sends them on). */
    @SerializedName("isPowerService")
    var isPowerService: Boolean = false
    @SerializedName("isGasService")
    var isGasService: Boolean = false
    @SerializedName("isLightingService")
    var isLightingService: Boolean = false

    // Account type 1 is residential, 2 is commercial.
    val accountTypeLabel: String
        get() {
            // Puts the localised label from StringResolver in front of this account's toString
            // address. For example, type 1 gives "<residential label> - 1 Main, Town, ST 12345",
            // and any other type gives the address alone.
            return when (accountType) {
                1 -> "${StringResolver.resolveString(R.string.label_residential, R.string.prompt_residential)} - ${this}"
                2 -> "${StringResolver.resolveString(R.string.label_commercial, R.string.prompt_commercial)} - ${this}"
                else -> this.toString()
            }
        }

    /**
     * Returns fixed English names rather than localised ones, and falls back to the raw number for
     * other codes.
     */
    val accountTypeName: String
        get() = when (accountType) {
            1 -> "Residential"
            2 -> "Commercial"
            else -> accountType.toString()
        }

    /** The account type as the card profile request sends it (PropertyAddress.propertyTypeCode reads the name). */
    val accountTypeText: String get() = accountTypeName

    companion object {
        // Read only so that PaperlessOption is initialised together with this class.
        private val paperlessMapper = PaperlessOption.codeMapper
    }
    /**
     * Builds the same address text as formattedAddress but ignores login state; accountTypeLabel
     * embeds this through ${this}.
     */
    override fun toString(): String {
        val part1 = AppUtils.formatPart(AppUtils.displayText(rawAddress1))
        val part2 = if (AppUtils.hasText(AppUtils.displayText(rawAddress2))) AppUtils.formatPart(AppUtils.displayText(rawAddress2)) + "," else ""
        val part3 = AppUtils.formatPart(AppUtils.displayText(rawCity))
        val part4 = AppUtils.formatPart(AppUtils.displayText(rawState))
        val part5 = AppUtils.formatPart(AppUtils.displayText(rawZipCode))
        return "$part1,$part2 $part3, $part4 $part5"
    }
}
