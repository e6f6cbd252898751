/*
 * Gson-mapped service name with its master id and last-updated text; toString joins all three with
 * single spaces.
 */
package app.account2

import com.google.gson.annotations.SerializedName

class ServiceInfo2 {

    @SerializedName("MasterID")
    var masterId: String = ""

    @SerializedName("ServiceName")
    var serviceName: String = ""

    @SerializedName("LastUpdated")
    var lastUpdated: String = ""

    override fun toString(): String {
        return "$masterId $serviceName $lastUpdated"
    }
}
