package common

/** A language the app offers (name and code, e.g. English / EN_US), as the language list delivers it. */
typealias Language = app.util.LanguageItem
