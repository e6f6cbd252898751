package app.form

/**
 * The overview of one account (GET_ACCOUNT_BY_ID): where its service address lies.
 */
class AccountOverview {
    var lat: Double = 0.0
    var lon: Double = 0.0
}
