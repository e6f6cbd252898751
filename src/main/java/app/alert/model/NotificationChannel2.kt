package app.alert.model

/** The channels a notification goes out by; [code] is the channel's key in the server's contact objects. */
enum class NotificationChannel2(val code: String) {
    EMAIL("email"),
    TEXT("sms"),
    IVR("ivr"),
    WHATSAPP("whatsapp");

    companion object {
        @JvmStatic
        fun fromCode(code: String?): NotificationChannel2? = entries.firstOrNull { it.code.equals(code, true) }
    }
}
