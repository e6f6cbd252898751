package app.concurrent

/**
 * The future whose listener, value and waiter slots ApiParsers' compare-and-set operations update.
 */
interface MatchContext
