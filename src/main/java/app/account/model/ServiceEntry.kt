package app.account.model

/**
 * One appointment time slot of a work date: its id (also read as code and value), start and end
 * times and its label (also read as timeSlot and name; displayLabel is also read as displayTime).
 */
class ServiceEntry() {
    var slotId: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var label: String = ""
    var displayLabel: String = ""
    var appointmentDate: String = ""
    var slots: String = ""
    var appointmentType: String = ""
    var appointmentTypeDesc: String = ""
    var orderType: String = ""

    constructor(slotId: String, startTime: String, endTime: String, label: String) : this() {
        this.slotId = slotId
        this.startTime = startTime
        this.endTime = endTime
        this.label = label
        this.displayLabel = label
    }

    val code: String
        get() = slotId

    /** The slot's id and label as a chosen option's value and name. */
    val value: String
        get() = slotId

    val name: String
        get() = label

    val timeSlot: String
        get() = label

    val displayTime: String
        get() = displayLabel

    /** The slot's start time, as the start request sends it. */
    val time: String
        get() = startTime
}
