package alerts

import androidx.lifecycle.ViewModel

/** The alerts screen's view model (SwitchingProvider kind 10's target). */
class AlertsViewModel : ViewModel()
