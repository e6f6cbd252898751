package app.banner

/**
 * The media type of a dashboard banner, as the server names it in "BannerType".
 */
enum class IndexPayload(val value: String) {
    IMAGE("Image"),
    TEXT("Text");

    companion object {
        /**
         * Matches the server value ignoring case; an unknown or empty value is an image banner.
         */
        fun fromValue(value: String?): IndexPayload =
            values().firstOrNull { it.value.equals(value, true) } ?: IMAGE
    }
}
