package appupdate

/** The in-app update info (Play's AppUpdateInfo, read through s4.a_2). */
typealias UpdateInfo = s4.a_2
