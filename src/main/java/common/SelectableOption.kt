package common

/** An option of an option grid (its module id, icon and title). */
typealias SelectableOption = app.language.NotificationType
