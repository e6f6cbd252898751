/*
 * Builds a guest user from a JSON object, using defaults for missing fields, then fills its
 * account list from the "accountNumber" field. That field may hold one account object, an array of
 * objects and account numbers, or a single number. Numbers are matched against customer accounts
 * loaded by a blocking call during construction. Equality, hashing and the text form cover every
 * field, including the account list.
 */
package guestaccess

import app.account2.CustomerAccount
import app.data.sync.LoadServiceAddresses
import app.util4.StringResolver
import app.coroutines.CoroutineLauncher
import coroutines2.IoDispatcher
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class GuestUser(jsonObject: JSONObject) {
    /**
     * A missing roleId defaults to 1, while the other int fields default to 0 and the string
     * fields to an empty string.
     */
    val roleId = jsonObject.optInt("roleId", 1)
    val roleName = jsonObject.optString("roleName", "")
    val firstName = jsonObject.optString("firstName", "")
    val lastName = jsonObject.optString("lastName", "")
    val status = jsonObject.optInt("status", 0)
    val guestUserId = jsonObject.optString("guestId", "")
    val email = jsonObject.optString("guestEmail", "")
    val phone = jsonObject.optString("guestPhone", "")
    val accessPeriod = jsonObject.optString("accessExpiryDate", "")
    val createdDate = jsonObject.optString("dateCreated", "")
    /**
     * The only mutable field, and it takes part in equals and hashCode, so changing it changes
     * both results.
     */
    var statusName = jsonObject.optString("statusName", "")
    val guestUserIdentifier = jsonObject.optString("guestIdentifier", "")
    val serviceAccount: ArrayList<CustomerAccount> = ArrayList()

    init {
        try {
            val accountNumberString = jsonObject.optString("accountNumber")
            val tokener = JSONTokener(accountNumberString)
            // nextValue reports what the text holds. For example, "12345" yields a number rather
            // than an object or array, so the whole string goes to findAccount in the last branch.
            val obj = tokener.nextValue()
            if (obj is JSONObject) {
                // The string is parsed again into a new JSONObject instead of reusing obj.
                serviceAccount.add(StringResolver.parseAccountDetails(JSONObject(accountNumberString)))
            } else if (obj is JSONArray) {
                val accountNumberArray = JSONArray(accountNumberString)
                (0..< accountNumberArray.length()).forEach {
                    // Elements are handled one by one. For ["A1", {...}, 7], "A1" is looked up,
                    // the object is parsed and 7 is skipped, because neither branch accepts a
                    // number.
                    if (accountNumberArray.opt(it) is JSONObject) {
                        serviceAccount.add(StringResolver.parseAccountDetails((accountNumberArray.optJSONObject(it))))
                    } else if (accountNumberArray.opt(it) is String) {
                        val accountNumber = accountNumberArray.optString(it)
                        // An account number with no matching customer account is dropped without
                        // any error.
                        findAccount(accountNumber)?.let {
                            serviceAccount.add(it)
                        }
                    }
                }
            } else {
                findAccount(accountNumberString)?.let {
                    serviceAccount.add(it)
                }
            }
        } catch (err: JSONException) {
            // keep the accounts parsed before the error
        }
    }

    /** The same fields under the names the guest screens read them by. */
    val guestId: String get() = guestUserId
    val guestEmail: String get() = email
    val guestPhone: String get() = phone
    val accessExpiryDate: String get() = accessPeriod
    val expiryDate: String get() = accessPeriod
    val dateCreated: String get() = createdDate
    val guestIdentifier: String get() = guestUserIdentifier
    /**
     * Both getters return the same live list, so a change made through either one is seen by the
     * other and by equals.
     */
    val accounts: ArrayList<CustomerAccount> get() = serviceAccount
    val linkedAccounts: ArrayList<CustomerAccount> get() = serviceAccount

    // Blocks until the customer accounts are loaded, then picks the one with the given number
    private fun findAccount(serviceNumber: String?): CustomerAccount? {
        // runBlocking holds the constructing thread until the load finishes. Each account-number
        // lookup runs the load again, so an array with three number strings loads three times.
        val customerAccounts = CoroutineLauncher.runBlocking(IoDispatcher.dispatcher, LoadServiceAddresses(2, null))
        // Returns the first account whose number matches, or null when none does.
        return customerAccounts.find { it.serviceAccountNumber == serviceNumber }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestUser) return false

        // The fields are compared in the same set that hashCode uses, and the account lists are
        // compared element by element.
        if (roleId != other.roleId) return false
        if (roleName != other.roleName) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (status != other.status) return false
        if (guestUserId != other.guestUserId) return false
        if (email != other.email) return false
        if (phone != other.phone) return false
        if (accessPeriod != other.accessPeriod) return false
        if (createdDate != other.createdDate) return false
        if (statusName != other.statusName) return false
        if (guestUserIdentifier != other.guestUserIdentifier) return false
        if (serviceAccount != other.serviceAccount) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier fold over the same fields that equals checks, so equal
        // guests always hash equally.
        var result = roleId
        result = 31 * result + roleName.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + status
        result = 31 * result + guestUserId.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + accessPeriod.hashCode()
        result = 31 * result + createdDate.hashCode()
        result = 31 * result + statusName.hashCode()
        result = 31 * result + guestUserIdentifier.hashCode()
        result = 31 * result + serviceAccount.hashCode()
        return result
    }

    override fun toString(): String {
        return StringBuilder().apply {
            // Writes every field, including email and phone, with roleId printed under the label
            // userRole.
            append("GuestUser(userRole=$roleId, ")
            append("roleName=$roleName, ")
            append("firstName=$firstName, ")
            append("lastName=$lastName, ")
            append("status=$status, ")
            append("guestUserId=$guestUserId, ")
            append("email=$email, ")
            append("phone=$phone, ")
            append("accessPeriod=$accessPeriod, ")
            append("createdDate=$createdDate, ")
            append("statusName=$statusName, ")
            append("guestUserIdentifier=$guestUserIdentifier, ")
            append("serviceAccount=$serviceAccount")
            append(")")
        }.toString()
    }
}
