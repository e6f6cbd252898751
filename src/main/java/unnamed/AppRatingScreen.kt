package unnamed

/** A screen whose views count towards asking for an app rating, by its name in the rating config. */
class AppRatingScreen(val screenName: String)
