package outageui

import outage.viewmodel.OutageViewModel

/** The outage screens' actions over [viewModel] (SwitchingProvider kind 4). */
class OutageActions(val viewModel: OutageViewModel, val kind: Int)
