package app.review

import com.google.gson.annotations.SerializedName

/**
 * Data class for App Review Config data.
 *
 * Represents the config data for App Review.
 */
data class AppRatingConfigData(
    @SerializedName("moduleID")
    val moduleID: String,
    @SerializedName("screenName")
    val screenName: String,
    @SerializedName("isEnable")
    val isEnable: String,
    @SerializedName("visitsRequired")
    val visitsRequired: Int,
    @SerializedName("currentVisits")
    val currentVisits: String
)
