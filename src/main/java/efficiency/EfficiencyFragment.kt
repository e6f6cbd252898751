package efficiency

/** The chooser screen whose search helper SwitchingProvider kind 25 builds (adapter.delegates.ChooserFragment). */
typealias EfficiencyFragment = adapter.delegates.ChooserFragment
