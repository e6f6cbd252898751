package settingsmodel

/** What a crash-reporting settings request identifies: the app, its build and this installation. */
class SettingsRequest(
    val googleAppId: String,
    val deviceModel: String,
    val osBuildVersion: String,
    val osDisplayVersion: String,
    val instanceId: String,
    val displayVersion: String,
    val buildVersion: String
)
