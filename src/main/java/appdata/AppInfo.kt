package appdata

/**
 * The app's identity as crash reports carry it: request headers (app id, device model, OS build and
 * display versions, installation id) and the report metadata (build and display versions, the
 * delivery source, the instance id).
 */
class AppInfo(
    val appId: String?,
    val buildVersion: String?,
    val displayVersion: String?,
    val source: Any?,
    val instanceId: String?,
    val deviceModel: String?,
    val osBuildVersion: String?,
    val osDisplayVersion: String?,
    val installationIdProvider: Any?
)
