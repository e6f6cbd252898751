package app.stopservice

/** The service options list as the no-connection retry (TaggedHolder kind 4) names it. */
typealias OrderRequest = ServiceListFragment
