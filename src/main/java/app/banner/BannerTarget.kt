package app.banner

/**
 * The in-app destination of an internal banner link.
 */
enum class BannerTarget {
    My_Profile, BBP_HELP, APP, Account_Overview, BBP, None
}
