package crash.settings

/** The crash reporter's settings (app.settings.AppSettings). */
typealias AppSettings = app.settings.AppSettings
