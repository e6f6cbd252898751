/*
 * A review entry that can be built either by Gson, using the SerializedName keys, or by hand from
 * a JSONObject.
 */
package review

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class ReviewItem(
    val icon: String,
    val title: String,
    @SerializedName("sub_title") val subTitle: String,
    @SerializedName("header_text") val headerText: String = "",
    val editable: Boolean = false,
    @SerializedName("review_id") val id: String = ""
) {
    /** The id under its JSON name ("review_id"). */
    val reviewId: String get() = id

    /**
     * A missing key falls back to an empty string or to false, so the JSON object need not contain
     * any of the six fields.
     */
    constructor(obj: JSONObject) : this(
        icon = obj.optString("icon", ""),
        title = obj.optString("title", ""),
        subTitle = obj.optString("sub_title", ""),
        headerText = obj.optString("header_text", ""),
        editable = obj.optBoolean("editable", false),
        id = obj.optString("review_id", "")
    )
}
