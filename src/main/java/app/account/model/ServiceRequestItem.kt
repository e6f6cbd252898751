package app.account.model

/**
 * An appointment time window offered for a service order (GET_APPOINTMENT_TIME_WINDOW).
 */
class ServiceRequestItem {
    var startDateTime: String = ""
    var description: String = ""
}
