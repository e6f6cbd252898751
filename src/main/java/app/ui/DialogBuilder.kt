package app.ui

import app.util.DialogViews2

/** A component that inflates its dialog and hands back the dialog's views (ScmAlertDialog). */
interface DialogBuilder {
    fun buildDialog(): DialogViews2
}
