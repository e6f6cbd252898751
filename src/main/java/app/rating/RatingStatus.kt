package app.rating

/**
 * The app rating state of the user (GET_RATING, SET_RATING): whether the user rated the app and
 * how often the rating prompt was shown.
 */
class RatingStatus {
    var isCustomerRated: Boolean = false
    var rateAppAttempt: Int = 0
}
