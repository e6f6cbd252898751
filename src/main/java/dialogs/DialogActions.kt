package dialogs

/**
 * The alert-button listener that DashboardClickListener hands to the "no biometrics enrolled"
 * alert: the same listener as app.help.RegistrationClickListener, whose codes 0, 2 and 5 only
 * close the dialog (the settings screen's alert of that message uses it).
 */
typealias DialogActions = app.help.RegistrationClickListener
