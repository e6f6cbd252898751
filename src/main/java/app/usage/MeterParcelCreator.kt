/*
 * Rebuilds a Meter from a parcel that carries it as one JSON string. It fills the meter's fields
 * from named keys and keeps the whole object on the meter.
 */
package app.usage

import app.util.AppUtils
import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.module.usage.model.Meter
import org.json.JSONObject

class MeterParcelCreator : Parcelable.Creator<Meter> {

    override fun createFromParcel(parcel: Parcel): Meter {
        // A null string becomes an empty object, so the Meter gets only the opt defaults: empty
        // strings, zero ids, false amiMeter and the ELECTRIC type.
        val jsonString = parcel.readString() ?: "{}"
        return JSONObject(jsonString).parseMeter()
    }

    override fun newArray(size: Int): Array<Meter?> {
        return arrayOfNulls(size)
    }

    companion object {
        @JvmStatic
        fun JSONObject.parseMeter(): Meter {
            return Meter().apply {
                accountNumber = optString("accountNumber")
                meterNumber = optString("meterNumber")
                meterId = optLong("meterId")
                // Any code other than E, G, S or W, including a missing key, falls back to
                // ELECTRIC.
                meterType = when(optString("meterType")) {
                    "E" -> MeterType2.ELECTRIC
                    "G" -> MeterType2.GAS
                    "S" -> MeterType2.SOLAR
                    "W" -> MeterType2.WATER
                    else -> MeterType2.ELECTRIC
                }
                amiMeter = optBoolean("amiMeter")
                accountId = optLong("accountId")
                latitude = AppUtils.parseDouble(AppUtils.nonNullString(optString("lattitude")))
                longitude = AppUtils.parseDouble(AppUtils.nonNullString(optString("longitude")))
                // The source JSONObject itself is kept as dataObject.
                dataObject = this@parseMeter
            }
        }
    }
}
