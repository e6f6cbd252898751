package profile

/** The in-app update observer app.update.AppUpdateListener reports to (showUpdate / checkUpdate). */
typealias BaseProfileViewHolder = payments.PaymentLifecycleObserver
