package base

/** The app's fragment base under the name the hub callbacks import. */
typealias BaseFragment = app.base.BaseFragment
