package app.binding

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import app.account.model.BillCycleEntry
import app.account.model.ServiceEntry
import app.payment.model.AccountBalance
import org.json.JSONObject

/**
 * Maps server JSON into the account, balance and appointment models, resolves the theme's colours,
 * and holds the flags that a saved service request sets while its form is restored.
 */
object AccountMapper {

    // ---- saved-form restore flags (service requests) ----

    @JvmStatic var moveOutEnabled: Boolean = false
    @JvmStatic var moveInEnabled: Boolean = false
    @JvmStatic var isStopServiceEnabled: Boolean = false
    @JvmStatic var isServiceTypeEnabled: Boolean = false
    @JvmStatic var mapAppointmentTime: Boolean = false
    @JvmStatic var mapStopService: Boolean = false
    @JvmStatic var shouldValidate: Boolean = false
    @JvmStatic var shouldReset: Boolean = false
    @JvmStatic var enabled: Boolean = false

    // ---- JSON ----

    /**
     * The reply of a payment or an account verification:
     * {"status":200, "balance":.., "amount":.., "transactionId":.., "paymentStatus":..}.
     */
    @JvmStatic
    fun mapAccountBalance(root: JSONObject): AccountBalance {
        val balance = AccountBalance()
        balance.balance = root.optDouble("balance", 0.0)
        balance.amount = root.optDouble("amount", 0.0)
        balance.status = root.optString("status")
        balance.transactionId = root.optString("transactionId")
        balance.paymentStatus = root.optString("paymentStatus")
        return balance
    }

    /**
     * One appointment or work date: {"date":"MM/dd/yyyy", "timeSlots":[{"slotId", "startTime",
     * "endTime", "description"}]}: dateText is the date, items its time slots.
     */
    @JvmStatic
    fun mapAccount(json: JSONObject?): BillCycleEntry {
        val entry = BillCycleEntry()
        if (json == null) return entry
        entry.dateText = json.optString("date")
        val slots = json.optJSONArray("timeSlots")
        if (slots != null) {
            for (i in 0 until slots.length()) {
                val slot = slots.optJSONObject(i) ?: continue
                entry.items.add(
                    ServiceEntry(
                        slot.optString("slotId"),
                        slot.optString("startTime"),
                        slot.optString("endTime"),
                        slot.optString("description")
                    )
                )
            }
        }
        return entry
    }

    @JvmStatic fun parseWorkDate(json: JSONObject?): BillCycleEntry = mapAccount(json)

    @JvmStatic fun mapBillCycleEntry(json: JSONObject?): BillCycleEntry = mapAccount(json)

    // ---- theme colours ----

    /** The colour the theme gives the attribute, or black where it gives none. */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return Color.BLACK
        return if (value.resourceId != 0 && value.type !in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            context.getColor(value.resourceId)
        } else {
            value.data
        }
    }

    @JvmStatic fun getThemeColor(context: Context, attr: Int): Int = getAttrColor(context, attr)
    @JvmStatic fun getThemeColor(context: Context): Int = getAttrColor(context, android.R.attr.colorPrimary)
    @JvmStatic fun getThemeAttribute(context: Context, attr: Int): Int = getAttrColor(context, attr)
    @JvmStatic fun resolveTheme(context: Context, attr: Int): Int = getAttrColor(context, attr)

    @JvmStatic fun getDefaultTextColor(context: Context): Int = getAttrColor(context, android.R.attr.textColorPrimary)
    @JvmStatic fun getSecondaryTextColor(context: Context): Int = getAttrColor(context, android.R.attr.textColorSecondary)
    @JvmStatic fun resolveAxisTextColor(context: Context): Int = getSecondaryTextColor(context)
    @JvmStatic fun resolveXAxisTextColor(context: Context): Int = getSecondaryTextColor(context)
    @JvmStatic fun resolveRightAxisTextColor(context: Context): Int = getSecondaryTextColor(context)
    @JvmStatic fun resolveChartColor(context: Context): Int = getAttrColor(context, android.R.attr.colorPrimary)

    /** The checked colour for checked (and selected) states, the normal colour otherwise. */
    @JvmStatic
    fun createColorStateList(normal: Int, checked: Int): ColorStateList =
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(checked, checked, normal)
        )

    /** Whether the device runs at least this API level. */
    @JvmStatic fun isApiSupported(level: Int): Boolean = Build.VERSION.SDK_INT >= level

    // ---- Service forms (service-2): restoring a saved form's ticked meters ----

    /**
     * Ticks again the premise meters of a saved service form: every meter of [meters] whose type
     * code is among [savedTypes] goes into [selected] and into [item]'s answers (meter number ->
     * the meter JSON the meter rows store). [isMoveIn] tells the transfer's two sides apart; both
     * restore the same way.
     */
    @JvmStatic
    fun applyServiceItems(
        isMoveIn: Boolean,
        selected: ArrayList<app.account.model.PremiseMeter>,
        item: app.model3.DynamicFormData,
        savedTypes: List<String>,
        meters: List<app.account.model.PremiseMeter>
    ) {
        val chosen = meters.filter { it.meterType.id.toString() in savedTypes }
        selected.clear()
        selected.addAll(chosen)
        item.setOptions(ArrayList(chosen.map { meter ->
            val json = JSONObject().put(
                "selectedMeterItem", JSONObject()
                    .put("meterNumber", meter.meterNumber)
                    .put("meterDesc", meter.meterDesc)
                    .put("meterType", meter.meterType)
                    .put("amiMeter", meter.amiMeter)
            )
            app.model3.FormValue(meter.meterNumber, json.toString())
        }))
    }

    @JvmStatic
    fun applyMeterTypes(
        isMoveIn: Boolean,
        selected: ArrayList<app.account.model.PremiseMeter>,
        item: app.model3.DynamicFormData,
        savedTypes: List<String>,
        meters: List<app.account.model.PremiseMeter>
    ) = applyServiceItems(isMoveIn, selected, item, savedTypes, meters)

    @JvmStatic
    fun bindServiceTypes(
        isMoveIn: Boolean,
        selected: ArrayList<app.account.model.PremiseMeter>,
        item: app.model3.DynamicFormData,
        savedTypes: List<String>,
        meters: List<app.account.model.PremiseMeter>
    ) = applyServiceItems(isMoveIn, selected, item, savedTypes, meters)
}
