package notifications

/**
 * The kind of a dashboard banner notice: an outage banner opens the outage map, any other is a
 * message.
 */
enum class BannerType {
    OUTAGE_BANNER, MESSAGE_BANNER;

    companion object {
        /** The type named [name] (any case); unknown names are messages. */
        @JvmStatic
        fun from(name: String?): BannerType = entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: MESSAGE_BANNER
    }
}
