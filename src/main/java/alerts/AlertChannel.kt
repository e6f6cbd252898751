package alerts

/** A channel tab of the preference editor: the channel's list id (1 text, 2 IVR, 3 WhatsApp, 4 email) and its label. */
class AlertChannel(val type: Int, val label: String) {
    val code: Int get() = type
}
