/*
 * Builds SCMState values from a JSON array of state objects and from a parcel. parseStates keeps
 * the object entries that have stateName plus stateAbbr or stateCode, and it cleans the code and
 * the country code with StringHelper.sanitize. Other entries are dropped, and array order is kept.
 */
package app.common

import app.util.StringHelper

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.module.common.model.SCMState

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object StateParcelCreator : Parcelable.Creator<SCMState> {
    fun parseStates(stateArray: JSONArray): ArrayList<SCMState> {
        val stateList = ArrayList<SCMState>()
        val length = stateArray.length()
        for (i in 0 until length) {
            val stateJSONString = stateArray.optString(i)
            if (JSONTokener(stateJSONString).nextValue() is JSONObject) {
                val stateObject = stateArray.getJSONObject(i)
                // stateAbbr is checked first, so an object with both keys uses stateAbbr. For
                // {"stateCode":"TX","stateName":"Texas"} the second branch runs, and the missing
                // countryCode reaches sanitize as the empty string that optString returns.
                if (stateObject.has("stateAbbr") && stateObject.has("stateName")) {
                    val stateCode = StringHelper.sanitize(stateObject.optString("stateAbbr"))
                    val stateDescription = stateObject.optString("stateName")
                    val countryCode = StringHelper.sanitize(stateObject.optString("countryCode"))
                    val state = SCMState(stateCode, stateDescription, countryCode)
                    stateList.add(state)
                } else if (stateObject.has("stateCode") && stateObject.has("stateName")) {
                    val stateCode = StringHelper.sanitize(stateObject.optString("stateCode"))
                    val stateDescription = stateObject.optString("stateName")
                    val countryCode = StringHelper.sanitize(stateObject.optString("countryCode"))
                    val state = SCMState(stateCode, stateDescription, countryCode)
                    stateList.add(state)
                }
            }
        }
        return stateList
    }

    override fun createFromParcel(`in`: Parcel): SCMState {
        // Three strings are read in the order code, name, country code, and any null becomes
        // empty.
        val stateCode = `in`.readString() ?: ""
        val stateName = `in`.readString() ?: ""
        return SCMState(stateCode, stateName, `in`.readString() ?: "")
    }

    override fun newArray(size: Int): Array<SCMState?> {
        return arrayOfNulls(size)
    }
}
