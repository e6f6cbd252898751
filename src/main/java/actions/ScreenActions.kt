package actions

/** The actions of a detail screen ([host]; SwitchingProvider kind 25 builds the chooser's search helper with it). */
class DetailActions(val host: Any?, val kind: Int)

/** The actions of a list screen over [viewModel] (SwitchingProvider kind 10). */
class ListActions(val viewModel: Any?, val kind: Int)
