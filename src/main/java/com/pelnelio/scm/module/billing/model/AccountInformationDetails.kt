/*
 * Holds a billing account's details in mutable form: flags, balance, customer and address strings,
 * and payment sub-objects, each filled in through its own setter. Among the shown members, only
 * toString reads the fields back, joining the address fields into a single line. Most strings
 * start empty rather than null, but the nullable setters can store null.
 */
package com.pelnelio.scm.module.billing.model

import app.payment.model.BudgetBilling
import app.payment.model.PayPlan
import app.payment.model.PaymentArrangement
import app.util.AppUtils

class AccountInformationDetails {

    companion object

    @set:JvmName("setAboutMyBusinessField")
    private var aboutMyBusiness: Boolean = false
    private var aboutMyHome: Boolean = false
    private var cashOnly: Boolean = false
    private var isAlreadyRegistered: Boolean = false
    /**
     * Starts at 0.0 and is changed only through setRemainingBalance.
     */
    private var remainingBalance: Double = 0.0

    private var contractAccountNumber = ""
    /**
     * Nullable string fields start as "" rather than null, and each setter below stores its
     * argument as given, null included.
     */
    private var customerNumber: String? = ""
    private var addressID: String? = ""
    private var houseNo: String? = ""
    private var street: String? = ""
    private var city: String? = ""
    private var state: String? = ""
    private var countryID: String? = ""
    private var email: String? = ""
    private var firstName: String? = ""
    private var cityPostalCode: String? = ""
    private var region: String? = ""
    private var timeZone: String? = ""
    private var organizationName1: String? = ""
    private var organizationName2: String? = ""
    private var organizationName3: String? = ""
    private var organizationName4: String? = ""
    private var lastName: String? = ""
    private var accountTitle = ""
    private var middleName: String? = ""
    private var accountType: String? = ""
    private var customerType: Int = -1
    private var nameSuplementKey: String? = ""
    private var action = ""
    private var careOff: String? = ""
    private var poPostalCode: String? = ""
    private var poBox: String? = ""
    private var supplement = ""
    private var accountDeterminationID: String? = ""
    private var mobile = ""
    private var telephone: String? = ""
    private var messageText = ""
    private var messageCode = ""
    private var messageType = ""
    private var dueDate: String? = ""
    private var idNumber = ""

    /**
     * Each payment sub-object starts as a new default instance, so it stays non-null until a
     * setter passes null.
     */
    private var budgetBilling: BudgetBilling? = BudgetBilling()
    private var payPlan: PayPlan? = PayPlan()
    private var paymentArrangement: PaymentArrangement? = PaymentArrangement()
    private var serviceAccountNumber = ""

    fun setPoPostalCode(poPostalCode: String?) {
        this.poPostalCode = poPostalCode
    }

    fun setRegion(region: String?) {
        this.region = region
    }

    fun setRemainingBalance(remainingBalance: Double) {
        this.remainingBalance = remainingBalance
    }

    fun setState(state: String?) {
        this.state = state
    }

    fun setStreet(street: String?) {
        this.street = street
    }

    fun setTelephone(telephone: String?) {
        this.telephone = telephone
    }

    fun setTimeZone(timeZone: String?) {
        this.timeZone = timeZone
    }

    fun setAboutMyBusiness(aboutMyBusiness: Boolean) {
        this.aboutMyBusiness = aboutMyBusiness
    }

    fun setAboutMyHome(aboutMyHome: Boolean) {
        this.aboutMyHome = aboutMyHome
    }

    fun setAccountDeterminationID(accountDeterminationID: String?) {
        this.accountDeterminationID = accountDeterminationID
    }

    fun setAccountType(accountType: String?) {
        this.accountType = accountType
    }

    fun setAddressID(addressID: String?) {
        this.addressID = addressID
    }

    /**
     * Replaces the default instance, and passing null leaves the field null.
     */
    fun setBudgetBilling(budgetBilling: BudgetBilling?) {
        this.budgetBilling = budgetBilling
    }

    fun setCareOff(careOff: String?) {
        this.careOff = careOff
    }

    fun setCashOnly(cashOnly: Boolean) {
        this.cashOnly = cashOnly
    }

    fun setCity(city: String?) {
        this.city = city
    }

    fun setCityPostalCode(cityPostalCode: String?) {
        this.cityPostalCode = cityPostalCode
    }

    fun setCountryID(countryID: String?) {
        this.countryID = countryID
    }

    fun setCustomerNumber(customerNumber: String?) {
        this.customerNumber = customerNumber
    }

    /**
     * Stored as the given string, with no date parsing or checks.
     */
    fun setDueDate(dueDate: String?) {
        this.dueDate = dueDate
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    fun setFirstName(firstName: String?) {
        this.firstName = firstName
    }

    fun setHouseNo(houseNo: String?) {
        this.houseNo = houseNo
    }

    fun setLastName(lastName: String?) {
        this.lastName = lastName
    }

    fun setMiddleName(middleName: String?) {
        this.middleName = middleName
    }

    fun setNameSuplementKey(nameSuplementKey: String?) {
        this.nameSuplementKey = nameSuplementKey
    }

    fun setOrganizationName1(organizationName1: String?) {
        this.organizationName1 = organizationName1
    }

    override fun toString(): String {
        // A PO box replaces the house number and street when present
        val address = if (AppUtils.isNullOrEmpty(poBox)) {
            "$houseNo $street"
        } else {
            poBox
        }
        // For example, houseNo "12", street "Oak Rd", an empty poBox, city "Riverton", region
        // "North", countryID "US" and postal code "12345" give "12 Oak Rd, Riverton, North, US,
        // 12345". A null field prints as the text "null", so a null region gives "..., Riverton,
        // null, US, ...".
        return "$address, $city, $region, $countryID, $cityPostalCode"
    }

    fun setOrganizationName2(organizationName2: String?) {
        this.organizationName2 = organizationName2
    }

    fun setOrganizationName3(organizationName3: String?) {
        this.organizationName3 = organizationName3
    }

    fun setOrganizationName4(organizationName4: String?) {
        this.organizationName4 = organizationName4
    }

    /**
     * Like setBudgetBilling, this replaces the default instance, and null is stored as given.
     */
    fun setPayPlan(payPlan: PayPlan?) {
        this.payPlan = payPlan
    }

    fun setPaymentArrangement(paymentArrangement: PaymentArrangement?) {
        this.paymentArrangement = paymentArrangement
    }

    fun setPoBox(poBox: String?) {
        this.poBox = poBox
    }
}
