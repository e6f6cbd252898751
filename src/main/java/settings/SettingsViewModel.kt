package settings

import androidx.lifecycle.ViewModel

/** The settings screen's view model (SwitchingProvider kind 23's target). */
class SettingsViewModel : ViewModel()
