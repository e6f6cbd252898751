package dashboard

import androidx.lifecycle.ViewModel

/** The dashboard's data sources: the usage repository and the session store (SwitchingProvider kind 15). */
open class DashboardViewModel(val usageRepository: Any?, val sessionStore: Any?) : ViewModel()
