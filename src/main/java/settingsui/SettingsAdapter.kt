package settingsui

import settings.SettingsViewModel

/** The settings list over [viewModel] (SwitchingProvider kind 23). */
class SettingsAdapter(val viewModel: SettingsViewModel)
