package prefs

/** The app's stored preferences (app.views.ViewFinder's store): [get] reads a key, with a default. */
object Preference {
    @JvmStatic
    fun get(default: Any?, key: String): Any? = app.views.ViewFinder.getPreference(default, key)
}
