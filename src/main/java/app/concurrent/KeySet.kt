package app.concurrent

/**
 * A node of a future's listener stack, compared and swapped by ApiParsers.matchKeys.
 */
interface KeySet
