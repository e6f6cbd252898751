package account

/**
 * The dashboard under the name CallbackAdapter's labels-loaded branch uses for it (the first
 * commit's DashboardFragment handed CallbackAdapter(this, 14) to AuditLogger.fetchModules).
 */
typealias ValidateAccountActivity = app.banner2.DashboardFragment
