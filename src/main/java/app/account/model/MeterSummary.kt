package app.account.model

import app.account2.AddressDetails
import app.binding2.PropertyAddress
import app.common.TokenDetail
import app.usage.MeterType2
import org.json.JSONObject

class MeterSummary {
    var index: Int = 0
    var count: Int = 0
    /** The status message of a meter summary answer without data (JsonResponseParser kind 15). */
    var message: String = ""
    var premiseNumber: String = ""
    var accountName: String = ""
    var customerName: String = ""
    var propertyAddress: PropertyAddress? = null
    var mailingAddress: AddressDetails? = null
    var billingAddress: AddressDetails? = null
    var contactPhone: String = ""
    var contactEmail: String = ""
    var serviceDate: String = ""
    var serviceAddress: String = ""
    var serviceType: String = ""
    var serviceCategory: String = ""
    var serviceLabel: String = ""
    var serviceStatus: String = ""
    var isMultiMeter: Boolean = false
    var isPaid: Boolean = false
    var primaryAddress: AddressDetails? = null
    var secondaryAddress: AddressDetails? = null
    var primaryMeters: List<MeterEntry> = emptyList()
    var secondaryMeters: List<MeterEntry> = emptyList()
    var description: String = ""
    var tokenDetail: TokenDetail? = null
    var serviceId: String = ""
    var serviceRemark: String = ""
    var title: String = ""
    var isEditable: Boolean = false
    var billingCycle: String = ""
    var subtitle: String = ""
    var isSelected: Boolean = false
    var serviceNote: String = ""
    var serviceCode: String = ""
    /**
     * Must be assigned before it is read, or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var jsonObject: JSONObject
    var billingPeriod: String = ""
    var serviceOrderNumber: String = ""
    var accountNumber: String = ""
    var newAccountNumber: String = ""
    var customerNumber: String = ""
    var createdDate: String = ""
    var contactId: String = ""
    /** 1 residential, 2 business. */
    var customerType: Int = 0
    var firstName: String = ""
    var middleName: String = ""
    var lastName: String = ""
    var emailAddress: String = ""
    var primaryPhone: String = ""
    var secondaryPhone: String = ""

    /** A saved transfer: the meter types and the dates (yyyyMMdd) and time slots of each side. */
    var moveOutMeterTypes: List<String> = emptyList()
    var moveInMeterTypes: List<String> = emptyList()
    var moveOutDate: String = ""
    var moveInDate: String = ""
    var moveOutTimeSlot: String = ""
    var moveInTimeSlot: String = ""

    val moveOutDateText: String
        get() = moveOutDate

    val moveInDateText: String
        get() = moveInDate

    /** The saved form's id (serviceId). */
    val summaryId: String
        get() = serviceId

    /** The request's id (serviceId), as the tracker's delete and detail calls read it. */
    val orderId: String
        get() = serviceId

    /** The guest token the request was made with (tokenDetail), as the delete call reads it. */
    val orderType: TokenDetail?
        get() = tokenDetail

    /** The service order number shown as the request id. */
    val requestId: String
        get() = serviceOrderNumber

    val status: String
        get() = serviceStatus

    val statusCode: String
        get() = serviceCode

    /**
     * Keeps the first meter of each type in list order, so two gas meters and one power meter give
     * "Gas, Power" when gas comes first.
     */
    fun getPrimaryMeterTypes(): String {
        val seen = HashSet<MeterType2>()
        val meters = ArrayList<MeterEntry>()
        for (meter in primaryMeters) {
            if (seen.add(meter.meterType)) {
                meters.add(meter)
            }
        }
        return meters.joinToString(transform = MeterTypeLabel.primaryLabel)
    }

    /**
     * Same deduplication as the primary list, applied to secondary meters.
     */
    fun getSecondaryMeterTypes(): String {
        val seen = HashSet<MeterType2>()
        val meters = ArrayList<MeterEntry>()
        for (meter in secondaryMeters) {
            if (seen.add(meter.meterType)) {
                meters.add(meter)
            }
        }
        return meters.joinToString(transform = MeterTypeLabel.secondaryLabel)
    }

    /** One key of the request as it was saved ("" when the summary holds no request JSON). */
    fun saved(key: String): String = if (::jsonObject.isInitialized) jsonObject.optString(key) else ""

    /**
     * A saved stop form's answers as the stop flow restores them (the keys the stop request sends):
     * the stop date as yyyyMMdd, the appointment time slot, the account and utility, the text
     * updates choice and the type code of the first meter.
     */
    val stopDate: String
        get() = saved("stopDate").let { d ->
            val parts = d.split("/", "-")
            when {
                parts.size == 3 && parts[0].length == 4 -> parts[0] + parts[1].padStart(2, '0') + parts[2].take(2).padStart(2, '0')
                parts.size == 3 && parts[2].length >= 4 -> parts[2].take(4) + parts[0].padStart(2, '0') + parts[1].padStart(2, '0')
                else -> d
            }
        }
    val serviceTimeSlot: String get() = stopDate
    val appointmentTime: String get() = saved("appointmentTime")
    val serviceSelection: String get() = appointmentTime
    val accountId: String get() = accountNumber
    val utilityId: String get() = saved("utilityId")
    val textUpdatesOptIn: Boolean get() = saved("optInTextFlag").equals("true", ignoreCase = true)
    val primaryMeterType: String
        get() = if (::jsonObject.isInitialized) jsonObject.optJSONArray("metersList")?.optJSONObject(0)?.optString("type").orEmpty() else ""
    /** The mailing address of the saved request (its "mailingAddress" object). */
    val savedMailingAddress: com.pelnelio.scm.module.service.model.ValidateMailingAddressData
        get() = com.pelnelio.scm.module.service.model.ValidateMailingAddressData.fromJson(
            if (::jsonObject.isInitialized) jsonObject.optJSONObject("mailingAddress") else null
        )

    /**
     * A saved start form's answers as the start flow restores them (the keys the start request
     * sends): the premise, the start date as yyyyMMdd, e-mail, text updates, co-applicant, customer
     * type (1 residential, 2 business) and mailing choice.
     */
    val premiseId: String get() = saved("premiseNumber").ifEmpty { premiseNumber }
    val startDate: String get() = toYearMonthDay(saved("startDate"))
    val dueDate: String get() = startDate
    val email: String get() = saved("primaryEmail")
    val optServiceOrder: Boolean get() = textUpdatesOptIn
    val hasCoApplicant: Boolean get() = ::jsonObject.isInitialized && jsonObject.optJSONObject("coApplicant") != null
    val coApplicantAdded: Boolean get() = saved("coApplicantAdded").equals("true", ignoreCase = true)
    val coApplicant: CoApplicant? get() = if (::jsonObject.isInitialized) CoApplicant.fromJson(jsonObject.optJSONObject("coApplicant")) else null
    val accountType: Int get() = saved("customerType").toIntOrNull() ?: customerType
    val isMailingSame: Boolean? get() = saved("keepSameMailingAddress").equals("true", ignoreCase = true)
    val serviceTypes: List<String> get() = timeSlots
    val meterType: String get() = primaryMeterType

    private fun toYearMonthDay(d: String): String {
        val parts = d.split("/", "-")
        return when {
            parts.size == 3 && parts[0].length == 4 -> parts[0] + parts[1].padStart(2, '0') + parts[2].take(2).padStart(2, '0')
            parts.size == 3 && parts[2].length >= 4 -> parts[2].take(4) + parts[0].padStart(2, '0') + parts[1].padStart(2, '0')
            else -> d
        }
    }

    /** The type codes of every meter of the saved request. */
    val timeSlots: List<String>
        get() {
            val array = if (::jsonObject.isInitialized) jsonObject.optJSONArray("metersList") else null
            return if (array == null) emptyList() else List(array.length()) { array.optJSONObject(it)?.optString("type").orEmpty() }
        }

    /**
     * Used as the display text, for example in list adapters, formatted as "title: subtitle".
     */
    override fun toString(): String {
        return "$title: $subtitle"
    }
}
