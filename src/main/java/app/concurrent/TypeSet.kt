package app.concurrent

/**
 * A node of a future's waiter stack: ApiParsers links it to the next node and to its thread.
 */
interface TypeSet
