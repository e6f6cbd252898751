package account

/** The account and profile requests' repository (app.tfa.AccountRepository). */
typealias AccountRepository = app.tfa.AccountRepository
