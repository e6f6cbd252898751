package app.rating

import unnamed.AppRatingScreen

/**
 * The screens whose views count towards the in-app rating prompt
 * (BaseActivity.countScreenViewForRating); each screen's name is the one the rating config
 * ("appRatingConfig") lists.
 */
object ScreenType {
    @JvmField
    val DASHBOARD_SCREEN = AppRatingScreen("DASHBOARD_SCREEN")

    @JvmField
    val USAGE_SCREEN = AppRatingScreen("USAGE_SCREEN")

    @JvmField
    val PAYMENT_SUCCESS = AppRatingScreen("PAYMENT_SUCCESS")
}
