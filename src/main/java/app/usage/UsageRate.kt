package app.usage

/** One rate of the usage rates list: the time it applies from, the formatted rate and whether the server gave one. */
class UsageRate {
    var currentTime: String = ""
    var value: String = ""
    var hasRate: Boolean = false
}
