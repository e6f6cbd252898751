package usage

import androidx.lifecycle.ViewModel

/** The usage screens' view model (SwitchingProvider kind 5's target). */
class UsageViewModel : ViewModel()
