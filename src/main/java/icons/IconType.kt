package icons

/** The kind of a field's end icon (a calendar opens a date picker). */
enum class IconType {
    CALENDAR
}
