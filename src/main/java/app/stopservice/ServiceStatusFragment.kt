package app.stopservice

/**
 * A sheet that DismissClickListener closes: the base bottom sheet (its close icon and outside tap)
 * and the request detail screen (its error dialog). Z() is its close action, see DispatcherSupport.
 */
typealias ServiceStatusFragment = androidx.fragment.app.DialogFragment
