package dashboard

/** The profile dashboard screen under the name the option chooser (OptionSelectionListener kind 3) imports. */
typealias DashboardFragment = app.account.password.DashboardFragment
