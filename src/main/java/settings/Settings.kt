package settings

/** The crash-reporting settings and their JSON reader (app.settings). */
typealias AppSettings = app.settings.AppSettings
typealias SettingsTransform = app.settings.SettingsParser
