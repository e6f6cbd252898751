package app.account2

import com.google.gson.annotations.SerializedName

/**
 * Feature flag entry; status true means enabled.
 */
class Feature {

    /**
     * Unique feature identifier.
     */
    @SerializedName("FeatureId")
    var featureId: Int = 0

    /**
     * Enabled flag.
     */
    @SerializedName("Status")
    var status: Boolean = false

    /**
     * Feature display name.
     */
    @SerializedName("FeatureName")
    var featureName: String = ""
}
