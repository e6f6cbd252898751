package android.support.v4.media.session

import app.account.model.MeterSummary
import app.common.TokenDetail
import org.json.JSONArray
import org.json.JSONObject
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.PermissionDialogListener
import app.util.UiHelper
import com.pelnelio.scm.R

/**
 * Reads one service request (a tracker entry or a saved form) into a MeterSummary.
 */
object b_2 {
    /**
     * Asks the user to allow the location permissions (a map screen's showRequestDialog); the
     * dialog's allow button runs [listener].
     */
    @JvmStatic
    fun u(activity: FragmentActivity, @Suppress("UNUSED_PARAMETER") fragmentManager: FragmentManager, listener: PermissionDialogListener) =
        UiHelper.showAlertDialog(
            activity.getString(R.string.location_permission_rationale), activity,
            isCancelable = true, positiveText = activity.getString(R.string.ok), positiveListener = listener,
            negativeText = activity.getString(R.string.cancel)
        )

    /**
     * {serviceId, serviceOrderNumber, moveType ("ST" start, "SP" stop, "T" transfer), status,
     * statusCode, createdDate, accountNumber, newAccountNumber, customerNumber, premiseNumber,
     * serviceAddress, serviceDate, isEditable, contactId, customerType, firstName, middleName,
     * lastName, emailAddress, primaryPhone, secondaryPhone, accessToken, and of a transfer moveOutDate,
     * moveInDate (MM/dd/yyyy), moveOutTime, moveInTime, moveOutMeters, moveInMeters}; missing keys
     * read as empty.
     */
    @JvmStatic
    fun m(json: JSONObject?): MeterSummary {
        val obj = json ?: JSONObject()
        return MeterSummary().apply {
            jsonObject = obj
            serviceId = obj.optString("serviceId")
            serviceOrderNumber = obj.optString("serviceOrderNumber")
            serviceType = obj.optString("moveType")
            serviceStatus = obj.optString("status")
            serviceCode = obj.optString("statusCode")
            createdDate = obj.optString("createdDate")
            accountNumber = obj.optString("accountNumber")
            newAccountNumber = obj.optString("newAccountNumber")
            customerNumber = obj.optString("customerNumber")
            premiseNumber = obj.optString("premiseNumber")
            serviceAddress = obj.optString("serviceAddress")
            serviceDate = obj.optString("serviceDate")
            isEditable = obj.optBoolean("isEditable")
            contactId = obj.optString("contactId")
            customerType = obj.optInt("customerType")
            firstName = obj.optString("firstName")
            middleName = obj.optString("middleName")
            lastName = obj.optString("lastName")
            emailAddress = obj.optString("emailAddress")
            primaryPhone = obj.optString("primaryPhone")
            secondaryPhone = obj.optString("secondaryPhone")
            moveOutDate = toSavedDate(obj.optString("moveOutDate"))
            moveInDate = toSavedDate(obj.optString("moveInDate"))
            moveOutTimeSlot = obj.optString("moveOutTime")
            moveInTimeSlot = obj.optString("moveInTime")
            moveOutMeterTypes = strings(obj.optJSONArray("moveOutMeters"))
            moveInMeterTypes = strings(obj.optJSONArray("moveInMeters"))
            val token = obj.optString("accessToken")
            if (token.isNotEmpty()) tokenDetail = TokenDetail(token, 0, 0, "")
        }
    }

    /** "MM/dd/yyyy" as the saved form is restored from, "yyyyMMdd"; other text is kept. */
    private fun toSavedDate(text: String): String {
        val parts = text.split("/")
        return if (parts.size == 3 && parts[2].length == 4) parts[2] + parts[0].padStart(2, '0') + parts[1].padStart(2, '0') else text
    }

    private fun strings(array: JSONArray?): List<String> =
        if (array == null) emptyList() else List(array.length()) { array.optString(it) }
}
