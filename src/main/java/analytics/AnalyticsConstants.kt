package analytics

/** Where the screens' user-behaviour events go (the user behaviour API). */
object AnalyticsConstants {
    val endpoint: String = UserBehaviorEndpoints.userBehaviorUrl
}
