package app.stopservice

import app.account.model.AccountDetails
import app.account2.AddressDetails
import app.account2.CustomerAccount
import app.model2.UserSession
import app.util.SessionManager
import com.google.android.libraries.places.api.model.Place
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import org.json.JSONObject

/**
 * The readers the start service form's handlers use on the app's models, under the names they
 * call (an option's id and title, a place's address parts, the saved mailing address parts).
 */

internal fun isLoggedIn(): Boolean = SessionManager.isLoggedIn()

internal fun String?.hasValue(): Boolean = !isNullOrBlank()

/** An option or slot key as the form compares it (trimmed). */
internal fun String?.normalizeKey(): String = orEmpty().trim()

/** An option's id (c) and title (e). */
internal fun OptionItem.c(): String? = optionId()

internal fun OptionItem.e(): String = getTitle().orEmpty()

internal fun OptionItem.getCustomerResponse(): String = optionId().orEmpty()

internal fun OptionItem.getDisplayValue(): String = getTitle().orEmpty()

/** One address part of a picked place (long name; short name for the state). */
private fun Place?.part(type: String, short: Boolean = false): String =
    this?.addressComponents?.asList()?.firstOrNull { type in it.types }
        ?.let { if (short) it.shortName else it.name }.orEmpty()

internal fun Place?.extractStreetAddress(): String =
    listOf(part("street_number"), part("route")).filter { it.isNotEmpty() }.joinToString(" ")

internal fun Place?.extractCity(): String = part("locality")

internal fun Place?.extractState(): String = part("administrative_area_level_1", true)

internal fun Place?.extractPostalCode(): String = part("postal_code")

internal fun Place?.extractCountry(): String = part("country", true)

/** The saved mailing address parts (a street address keeps its house number in street). */
internal fun AddressDetails.getStreetNumber(): String = houseNumber

internal val AddressDetails.addressLine: String get() = addressLine2

internal val AddressDetails.streetAddress: String get() = street

/** The meter of the premise being started, kept with the premise's own data. */
internal var AccountDetails.meterNumber: String
    get() = rawData?.optString("meterNumber").orEmpty()
    set(value) {
        (rawData ?: JSONObject().also { rawData = it }).put("meterNumber", value)
    }

internal val AccountDetails.formattedAddress: String get() = fullAddress

internal val CustomerAccount.fullName: String get() = "$firstName $lastName".trim()

internal val CustomerAccount.companyName: String get() = fullName

internal val UserSession.phone: String get() = phoneNumber

internal val ValidatedAccount.accountTypeName: String? get() = getAccountType()

/** The premise being started as the review and the address map row read it. */
internal val AccountDetails.serviceAddress: String get() = fullAddress

internal val AccountDetails.accountId: String get() = premiseNumber

/** A premise found by number, as the premise choice reads it (its stored address). */
internal val app.model3.DynamicFormData.serviceAddress: String get() = value

internal val com.pelnelio.scm.module.common.model.SCMCountry.code: String get() = countryCode

internal val com.pelnelio.scm.module.common.model.SCMCountry.isoCode: String get() = countryCode

internal val com.pelnelio.scm.module.common.model.SCMState.code: String get() = stateCode

internal val com.pelnelio.scm.module.common.model.SCMState.name: String get() = stateName

/** A failed request's tag, error code and message. */
internal val app.error2.ApiErrorDetails.requestTag: String get() = tag.orEmpty()

internal val app.error2.ApiErrorDetails.errorCode: String get() = errorCodeString

internal val app.error2.ApiErrorDetails.errorMessage: String get() = message
internal val app.account2.UtilityContact.email: String get() = emailAddress


/** An option's id and title under the names the time slot choosers compare. */
internal fun OptionItem.getValue(): String = optionId().orEmpty()

internal fun OptionItem.getName(): String = getTitle().orEmpty()
