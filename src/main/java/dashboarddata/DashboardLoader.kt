package dashboarddata

/** Loads the dashboard's data from [usageRepository] within the session [sessionStore] holds. */
class DashboardLoader(val usageRepository: Any?, val sessionStore: Any?)
