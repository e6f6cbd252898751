package app.analytics

/** The screens the in-app rating prompt counts visits of (app.rating.ScreenType), under the package the usage branch imports. */
typealias ScreenType = app.rating.ScreenType
