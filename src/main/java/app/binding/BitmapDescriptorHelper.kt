package app.binding

import android.graphics.Bitmap
import app.account.model.PremiseMeter
import app.usage.MeterType2
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import org.json.JSONArray
import org.json.JSONObject

/**
 * Map marker icons, and the meters of a premise (GET_PREMISE_BY_NUMBER).
 */
object BitmapDescriptorHelper {

    /** A marker icon drawn from [bitmap]. */
    @JvmStatic
    fun fromBitmap(bitmap: Bitmap): BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

    /**
     * [{meterNumber, meterDesc, amiMeter, meterType (1 power, 2 gas, 3 water, 4 solar), endDate,
     * and any other keys, kept in extensions}]; entries that are not objects are skipped.
     */
    @JvmStatic
    fun parseList(array: JSONArray): ArrayList<PremiseMeter> {
        val meters = ArrayList<PremiseMeter>()
        for (i in 0 until array.length()) {
            val obj = array.opt(i) as? JSONObject ?: continue
            val extensions = LinkedHashMap<String, Any>()
            for (key in obj.keys()) {
                extensions[key] = obj.get(key)
            }
            meters.add(
                PremiseMeter(
                    obj.optString("meterNumber"),
                    obj.optString("meterDesc"),
                    obj.optBoolean("amiMeter"),
                    MeterType2.fromValue(obj.optInt("meterType")),
                    obj.optString("endDate").takeIf { it.isNotEmpty() },
                    extensions
                )
            )
        }
        return meters
    }

    /** An account's bill format setting (GET_BILL_FORMAT): {accountNumber, customerNumber, enabled, bfsOptedOut}. */
    @JvmStatic
    fun parseBillFormat(json: JSONObject): app.form.BillFormat = app.form.BillFormat().apply {
        accountNumber = json.optString("accountNumber")
        customerNumber = json.optString("customerNumber")
        enabled = json.optBoolean("enabled")
        bfsOptedOut = json.optBoolean("bfsOptedOut")
    }
}
