package app.account.model

/**
 * An appointment time window offered for a service order (GET_APPOINTMENT_TIME_WINDOW).
 */
class ServiceRequestItem {
    var startDateTime: String = ""
    var description: String = ""

    /** The window's key (its start), as the time range options use it. */
    val id: String get() = startDateTime
}
