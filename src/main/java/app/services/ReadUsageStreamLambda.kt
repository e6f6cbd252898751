package app.services

/** The services screen with its tabs, as CallbackDispatcher names it when it builds them. */
typealias ReadUsageStreamLambda = app.stopservice.ServicesHostFragment
