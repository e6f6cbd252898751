package app.layouts

/** The two-factor set-up screen's binding (ui.FragmentNotificationBinding), under the package the checked-change listener imports. */
typealias FragmentNotificationBinding = ui.FragmentNotificationBinding
