package prefs

/** The app's preference store (get(default, key) / put(value, key)) under the name the hub callbacks import. */
typealias PreferenceStore = app.views.ViewFinder
