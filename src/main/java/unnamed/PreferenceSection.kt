package unnamed

/** The sections of the notification preference editor that a result can move to. */
enum class PreferenceSection {
    /** The communication channels (the channel tabs and their contacts). */
    COMM_PREFERENCE,
}
