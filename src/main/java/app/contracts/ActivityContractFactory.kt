package app.contracts

/** The activity-result contracts by kind (5: start an activity for its result) under the name the payment screens import. */
typealias ActivityContractFactory = contracts.ResultContract
