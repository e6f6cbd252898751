/*
 * Holds the details of a validated account (identity, addresses, contacts, status, token and
 * flags) and moves them between components as a Parcelable. The parcel constructor and
 * writeToParcel pair up field by field, so their orders must stay identical. Each string is read
 * back through emptyIfNull, so a field that was null when written comes back as an empty string.
 * Three methods derive values from the fields: getAccountTypeCode maps type strings to codes,
 * toString builds a one-line address, and getFullName picks customerName or joins the name parts.
 */
package com.pelnelio.scm.module.registration.model

import android.os.Parcel
import android.os.Parcelable
import app.common.TokenDetail
import parcelables.ValidatedAccountCreator
import app.payment.model.Address
import app.util.AppUtils

class ValidatedAccount() : Parcelable {

    private var accountNumber: String = ""
    /**
     * Free text that getAccountTypeCode matches exactly against known spellings.
     */
    private var accountType: String? = ""
    private var customerNumber: String? = ""
    private var customerName: String = ""
    private var bpNumber: String = ""
    private var address1: String = ""
    private var address2: String = ""
    private var city: String = ""
    private var region: String = ""
    private var country: String = ""
    private var postalCode: String = ""
    private var primaryPhone: String = ""
    private var secondaryPhone: String? = ""
    private var primaryEmail: String = ""
    private var accessToken: String = ""
    private var firstName: String? = ""
    private var middleName: String? = ""
    private var lastName: String? = ""
    private var accountStatus: Int = 0
    /**
     * Nested Parcelables; writeParcelable accepts null and readParcelable returns null for it.
     */
    private var serviceAddress: Address? = null
    private var tokenDetails: TokenDetail? = null
    private var uniqueKey: String = ""
    private var utilityId: String = ""
    /**
     * Travels through the parcel as a single byte, 1 for true and 0 for false.
     */
    private var isAccountRegistered = false
    private var isMFA = false

    constructor(parcel: Parcel) : this() {
        // Reads must follow writeToParcel exactly, including customerName coming after utilityId
        // and the flag byte last.
        accountNumber = AppUtils.emptyIfNull(parcel.readString())
        accountType = AppUtils.emptyIfNull(parcel.readString())
        customerNumber = AppUtils.emptyIfNull(parcel.readString())
        bpNumber = AppUtils.emptyIfNull(parcel.readString())
        address1 = AppUtils.emptyIfNull(parcel.readString())
        address2 = AppUtils.emptyIfNull(parcel.readString())
        city = AppUtils.emptyIfNull(parcel.readString())
        region = AppUtils.emptyIfNull(parcel.readString())
        country = AppUtils.emptyIfNull(parcel.readString())
        postalCode = AppUtils.emptyIfNull(parcel.readString())
        primaryPhone = AppUtils.emptyIfNull(parcel.readString())
        secondaryPhone = AppUtils.emptyIfNull(parcel.readString())
        primaryEmail = AppUtils.emptyIfNull(parcel.readString())
        accessToken = AppUtils.emptyIfNull(parcel.readString())
        firstName = AppUtils.emptyIfNull(parcel.readString())
        middleName = AppUtils.emptyIfNull(parcel.readString())
        lastName = AppUtils.emptyIfNull(parcel.readString())
        accountStatus = parcel.readInt()
        // The nested type's own class loader is passed so Parcel can instantiate it.
        serviceAddress = parcel.readParcelable(Address::class.java.classLoader)
        tokenDetails = parcel.readParcelable(TokenDetail::class.java.classLoader)
        uniqueKey = AppUtils.emptyIfNull(parcel.readString())
        utilityId = AppUtils.emptyIfNull(parcel.readString())
        customerName = AppUtils.emptyIfNull(parcel.readString())
        // Only byte 1 means true; every other value reads as false.
        isAccountRegistered = parcel.readByte() == 1.toByte()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountNumber)
        dest.writeString(accountType)
        dest.writeString(customerNumber)
        dest.writeString(bpNumber)
        dest.writeString(address1)
        dest.writeString(address2)
        dest.writeString(city)
        dest.writeString(region)
        dest.writeString(country)
        dest.writeString(postalCode)
        dest.writeString(primaryPhone)
        dest.writeString(secondaryPhone)
        dest.writeString(primaryEmail)
        dest.writeString(accessToken)
        dest.writeString(firstName)
        dest.writeString(middleName)
        dest.writeString(lastName)
        dest.writeInt(accountStatus)
        dest.writeParcelable(serviceAddress, flags)
        dest.writeParcelable(tokenDetails, flags)
        dest.writeString(uniqueKey)
        dest.writeString(utilityId)
        dest.writeString(customerName)
        dest.writeByte(if (isAccountRegistered) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValidatedAccount> = ValidatedAccountCreator()
    }

    fun getAccountType(): String? {
        return accountType
    }

    /**
     * @return 1 for RE, 2 for PA and -1 for default.
     */
    fun getAccountTypeCode(): Int {
        // Matching is exact and case-sensitive. For example, "Residential" and "1" give 1, "2"
        // gives 2, and null, "re" or "RE " fall to else and give -1.
        when (accountType) {
            "RE", "Residential", "1" -> {
                return 1
            }

            "PA", "Commercial", "2" -> {
                return 2
            }

            else -> {
                return -1
            }
        }
    }

    fun getAddress1(): String {
        return address1
    }

    fun setAddress1(address1: String) {
        this.address1 = address1
    }

    fun getAddress2(): String {
        return address2
    }

    fun setAddress2(address2: String) {
        this.address2 = address2
    }

    fun getBpNumber(): String {
        return bpNumber
    }

    fun setBpNumber(bpNumber: String) {
        this.bpNumber = bpNumber
    }

    fun getCity(): String {
        return city
    }

    fun setCity(city: String) {
        this.city = city
    }

    fun getCountry(): String {
        return country
    }

    fun setCountry(country: String) {
        this.country = country
    }

    fun getCustomerName(): String {
        return customerName
    }

    fun setCustomerName(customerName: String) {
        this.customerName = customerName
    }

    fun setAccountNumber(accountNumber: String) {
        this.accountNumber = accountNumber
    }

    fun setAccountType(accountType: String?) {
        this.accountType = accountType
    }


    fun getAccountNumber(): String {
        return accountNumber
    }

    fun getAccountStatus(): Int {
        return accountStatus
    }

    fun setAccountStatus(accountStatus: Int) {
        this.accountStatus = accountStatus
    }


    fun getCustomerNumber(): String? {
        return customerNumber
    }

    fun setCustomerNumber(customerNumber: String?) {
        this.customerNumber = customerNumber
    }

    fun setAccessToken(accessToken: String) {
        this.accessToken = accessToken
    }

    fun getRegion(): String {
        return region
    }

    fun setRegion(region: String) {
        this.region = region
    }

    fun getPostalCode(): String {
        return postalCode
    }

    fun setPostalCode(postalCode: String) {
        this.postalCode = postalCode
    }

    fun getPrimaryPhone(): String {
        return primaryPhone
    }

    fun setPrimaryPhone(primaryPhone: String) {
        this.primaryPhone = primaryPhone
    }

    fun getSecondaryPhone(): String? {
        return secondaryPhone
    }

    fun setSecondaryPhone(secondaryPhone: String?) {
        this.secondaryPhone = secondaryPhone
    }

    fun getPrimaryEmail(): String {
        return primaryEmail
    }

    fun setPrimaryEmail(primaryEmail: String) {
        this.primaryEmail = primaryEmail
    }

    fun setUtilityId(utilityId: String) {
        this.utilityId = utilityId
    }

    fun getUtilityId(): String {
        return utilityId
    }

    fun getFirstName(): String? {
        return firstName
    }

    fun setFirstName(firstName: String?) {
        this.firstName = firstName
    }

    fun getMiddleName(): String? {
        return middleName
    }

    fun setMiddleName(middleName: String?) {
        this.middleName = middleName
    }

    fun getLastName(): String? {
        return lastName
    }

    fun setLastName(lastName: String?) {
        this.lastName = lastName
    }

    /**
     * This flag and isMFA are set only through these setters.
     */
    fun setAccountRegistered(accountRegistered: Boolean) {
        isAccountRegistered = accountRegistered
    }

    fun isAccountRegistered(): Boolean {
        return isAccountRegistered
    }

    fun setMFA(MFA: Boolean) {
        isMFA = MFA
    }

    fun isMFA(): Boolean {
        return isMFA
    }

    fun setServiceAddress(serviceAddress: Address?) {
        this.serviceAddress = serviceAddress
    }

    fun getServiceAddress(): Address? {
        return this.serviceAddress
    }

    fun setTokenDetails(tokenDetails: TokenDetail?) {
        this.tokenDetails = tokenDetails
    }

    fun getTokenDetails(): TokenDetail? {
        return this.tokenDetails
    }

    fun setUniqueKey(uniqueKey: String) {
        this.uniqueKey = uniqueKey
    }

    override fun toString(): String {
        // The template leaves gaps when parts are empty; for example, address1 "12 Main St", city
        // "Springfield", country "US" and everything else empty give "12 Main St , Springfield, ,
        // US ".
        val address = "$address1 $address2, $city, $region, $country $postalCode"

        // Tidy separators left behind by empty parts
        return address
            .replace(", ,", ",", false)
            .replace(", ,", ",", false)
            .replace("  ", " ", false)
            .replace(" ,", ",", false)
    }

    /**
     * A customerName that AppUtils.hasValue accepts wins outright; otherwise the first, middle and
     * last names are joined with spaces, so first "Ana", middle null and last "Ruiz" give "Ana
     * Ruiz". With no first name, the result starts with a space.
     */
    fun getFullName(): String {
        val fullName = StringBuilder()
        if (AppUtils.hasValue(customerName)) {
            fullName.append(AppUtils.emptyIfNull(customerName))
        } else {
            if (AppUtils.hasValue(firstName)) {
                fullName.append(firstName)
            }
            if (AppUtils.hasValue(
                    middleName
                )
            ) {
                fullName.append(" ").append(middleName)
            }

            if (AppUtils.hasValue(
                    lastName
                )
            ) {
                fullName.append(" ").append(lastName)
            }
        }
        return AppUtils.emptyIfNull(fullName.toString())
    }
}
