package compareui

import compare.CompareViewModel

/** The comparison list over [viewModel] (SwitchingProvider kind 24). */
class CompareAdapter(val viewModel: CompareViewModel)
