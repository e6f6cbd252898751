package app.account.model

import app.account2.AddressDetails
import app.binding2.PropertyAddress
import app.common.TokenDetail
import app.usage.MeterType2
import org.json.JSONObject

class MeterSummary {
    var index: Int = 0
    var count: Int = 0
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

    /**
     * Used as the display text, for example in list adapters, formatted as "title: subtitle".
     */
    override fun toString(): String {
        return "$title: $subtitle"
    }
}
