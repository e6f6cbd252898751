package app.base

/** The back-press callbacks of the app's hosts (kind 1: the wallet payment screen) under the name the wallet activity imports. */
typealias BackPressCallback = AttachmentController
