package activityresult

/** The activity's result registry the wallet observers register their launchers on. */
typealias ResultRegistry = androidx.activity.result.ActivityResultRegistry
