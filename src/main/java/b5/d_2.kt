package b5

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Crash reporting in the decompiled form: [a] gives the app's Crashlytics instance. */
object d_2 {
    @JvmStatic
    fun a(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
}
