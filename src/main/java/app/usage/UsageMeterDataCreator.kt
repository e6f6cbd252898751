/*
 * Builds UsageMeterData from a meter JSON object, and as a Parcelable creator rebuilds it from a
 * Parcel through its Parcel constructor.
 */
package app.usage

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import com.pelnelio.scm.module.usage.model.UsageMeterData
import org.json.JSONObject

class UsageMeterDataCreator : Parcelable.Creator<UsageMeterData> {

    companion object {

        fun parseUsageMeter(meterJson: JSONObject?): UsageMeterData {
            val meterData = UsageMeterData()
            // A null input is treated as an empty JSON object, so no field read below throws.
            val jsonObject = meterJson ?: JSONObject()
            // The whole input is also kept as JSON text on the result.
            meterData.jsonString = jsonObject.toString()
            // The AMI flag is true only for the text true in any case or for 1; anything else,
            // including a missing key, gives false.
            meterData.isAMI = (jsonObject.optString("amiMeter").equals("true", ignoreCase = true)
                    || jsonObject.optString("amiMeter").equals("1", ignoreCase = true))
            meterData.meterType = MeterType2.fromValue(AppUtils.parseIntOrDefault(0, jsonObject.optString("meterType")))
            meterData.meterNumber = jsonObject.optString("meterNumber")
            meterData.meterId = jsonObject.optString("meterId")
            meterData.accountNumber = jsonObject.optString("accountNumber")
            return meterData
        }

    }

    override fun createFromParcel(parcel: Parcel): UsageMeterData {
        return UsageMeterData(parcel)
    }

    /**
     * Slots start as null, as Parcelable arrays expect.
     */
    override fun newArray(size: Int): Array<UsageMeterData?> {
        return arrayOfNulls(size)
    }
}
