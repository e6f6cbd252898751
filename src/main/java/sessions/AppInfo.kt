package sessions

/** The app's identity as the settings request names it: the Crashlytics app data. */
typealias AppInfo = appdata.AppInfo

/** The Android part of the app's identity: its version name and build version. */
class AndroidAppInfo(val versionName: String?, val appBuildVersion: String?)
