package app.events

/**
 * A demand response event of an enrolled device (an EV charger): the event and the vehicle it
 * concerns, as the event detail screen reads them (EventID, Manufacturer, Model, LicensePlateNumber).
 */
class CalendarEvent(
    val eventId: String,
    val manufacturer: String,
    val model: String,
    val licensePlateNumber: String
)
