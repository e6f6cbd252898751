package analytics

/** Where BaseActivity's screen views go (the user behaviour API). */
object AnalyticsConfig {
    val trackingUrl: String = UserBehaviorEndpoints.userBehaviorUrl
}
